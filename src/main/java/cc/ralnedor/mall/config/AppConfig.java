/*
 * Lazy singleton that holds channelId and groupId, plus the static server time strings. groupId is
 * read from AppSettings when the instance is built. clear drops the instance and empties the
 * times, so the next getInstance reads gid again.
 */
package cc.ralnedor.mall.config;

import cc.ralnedor.mall.utils.AppSettings;

/**
 * 应用配置: 渠道id、推广id(gid) 及服务器时间
 */
public class AppConfig {
    private static AppConfig instance;

    public String channelId = "D1023";
    /** 推广id, "gid" of common/applogin.json */
    public String groupId = AppSettings.getInstance().getString("gid", "");

    public static String serverTimeStr = "";
    public static String serverTimeInt = "";

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public static void clear() {
        instance = null;
        serverTimeStr = "";
        serverTimeInt = "";
    }
}
