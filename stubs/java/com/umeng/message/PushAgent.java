// Stand-in for Umeng push. There is no push service here: the registration id is made up
// locally once per process, register() answers it through the callback's onSuccess, and the
// click handler is only kept.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {

	private static PushAgent instance;

	private final String registrationId = UUID.randomUUID().toString().replace("-", "");
	private UmengNotificationClickHandler notificationClickHandler;
	private final TagManager tagManager = new TagManager();

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/**
	 * onSuccess runs at once on the caller's thread before register returns, unlike Umeng push,
	 * which answers later from a background thread.
	 */
	public void register(IUmengRegisterCallback callback) {
		callback.onSuccess(registrationId);
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		this.notificationClickHandler = handler;
	}

	public void setDisplayNotificationNumber(int number) {
	}

	public void onAppStart() {
	}

	public TagManager getTagManager() {
		return tagManager;
	}
}
