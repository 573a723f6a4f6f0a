/*
 * Forwards page and event tracking to two analytics SDKs through one lazily created singleton, so
 * callers make a single call per page or event. Page start and end calls must come in pairs with
 * the same page name. Session timing through onResume and onPause goes to Umeng only. Page calls
 * use the application context from RalnedorApp, while event calls use the caller's context.
 */
package cc.ralnedor.mall.utils;

import android.content.Context;

import cc.ralnedor.mall.RalnedorApp;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 统计: every page and event goes to both Umeng and TalkingData.
 */
public class AnalyticsHelper {

    private static AnalyticsHelper instance;

    public static AnalyticsHelper getInstance() {
        if (instance == null)
            instance = new AnalyticsHelper();
        return instance;
    }

    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
        // TalkingData needs a Context even for page calls, so the application context is passed.
        TCAgent.onPageStart(RalnedorApp.getContext(), pageName);
    }

    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
        TCAgent.onPageEnd(RalnedorApp.getContext(), pageName);
    }

    /**
     * Umeng's session timing; TalkingData times pages only.
     */
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
        TCAgent.onEvent(context, eventId);
    }

    /**
     * label is TalkingData's event label; Umeng takes the map alone.
     */
    public void onEventWithMap(Context context, String eventId, String label, Map<String, String> values) {
        MobclickAgent.onEvent(context, eventId, values);
        TCAgent.onEvent(context, eventId, label, values);
    }
}
