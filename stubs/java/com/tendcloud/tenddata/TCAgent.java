// Stand-in for TalkingData analytics. Nothing is collected or sent: every call is accepted and
// does nothing.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TCAgent {

	public static boolean LOG_ON = false;

	public static void init(Context context, String appId, String channel) {
	}

	public static void setReportUncaughtExceptions(boolean report) {
	}

	public static void onPageStart(Context context, String page) {
	}

	public static void onPageEnd(Context context, String page) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label, Map values) {
	}
}
