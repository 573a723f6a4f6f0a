// Stand-in for the Xiaoneng customer-service SDK's entry, under the obfuscated name the app
// calls. There is no chat service or chat UI here: init, login and logout only remember their
// arguments; opening a chat starts no window, it keeps the chat's parameters in the opened*
// fields (for tests to read) and logs them.
package cn.xiaoneng.uiapi;

import android.content.Context;
import android.util.Log;

import cn.xiaoneng.e.c;

public class f {

	private static final f instance = new f();
	private static final Ui ui = new Ui();

	/** from init: a(context, siteId, sdkKey) */
	public static String siteId;
	public static String sdkKey;

	/** from login: a(userId, userName, level); cleared by logout a() */
	public static String userId;
	public static String userName;
	public static int userLevel;

	/** the last chat opened: a(context, settingId, title, chatInfo) */
	public static String openedSettingId;
	public static String openedTitle;
	public static c openedChat;

	public static f b() {
		return instance;
	}

	public static Ui c() {
		return ui;
	}

	/** init */
	public void a(Context context, String siteId, String sdkKey) {
		f.siteId = siteId;
		f.sdkKey = sdkKey;
	}

	/** login */
	public void a(String userId, String userName, int level) {
		f.userId = userId;
		f.userName = userName;
		f.userLevel = level;
	}

	/** logout */
	public void a() {
		userId = null;
		userName = null;
		userLevel = 0;
	}

	/** open the chat window: kept and logged, no window is started */
	public void a(Context context, String settingId, String title, c chatInfo) {
		openedSettingId = settingId;
		openedTitle = title;
		openedChat = chatInfo;
		Log.i("xiaoneng", "open chat settingId=" + settingId + " title=" + title + " user=" + userId + " " + chatInfo);
	}

	/** what f.c() hands on: b() the click listeners, c() the switch set at start */
	public static class Ui {
		private final Listeners listeners = new Listeners();
		private final Switch aSwitch = new Switch();

		public Listeners b() {
			return listeners;
		}

		public Switch c() {
			return aSwitch;
		}
	}

	/** the chat window's click listeners; kept only, as no window is shown */
	public static class Listeners {
		public m goodsListener;
		public i linkListener;

		public void a(m listener) {
			goodsListener = listener;
		}

		public void a(i listener) {
			linkListener = listener;
		}
	}

	/** the switch the app sets at start (f.c().c().a(app, true)); only kept */
	public static class Switch {
		public boolean on;

		public void a(Context context, boolean on) {
			this.on = on;
		}
	}
}
