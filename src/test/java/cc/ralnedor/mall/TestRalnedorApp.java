package cc.ralnedor.mall;

import apiserver.ApiServer;
import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.config.AppConfig;
import cc.ralnedor.mall.network.TaskManager;
import cc.ralnedor.mall.utils.AppSettings;

/**
 * Robolectric starts this in place of RalnedorApp (its "Test" name): before the app's own
 * onCreate it points the app's settings app_default_domin and cookieDomains (the hosts whose pages
 * get the login cookie and the JS bridge) at the backend stand-in, started once and reset to its
 * seed for every test, and binds the app's settings to this run's preferences.
 */
public class TestRalnedorApp extends RalnedorApp {
    private static ApiServer server;

    public static ApiServer server() {
        return server;
    }

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = ApiServer.start(0);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.reset();
        // a new process: no main screen yet, no requests, no config of the last run
        MainActivity.instance = null;
        TaskManager.getInstance().release();
        AppConfig.clear();
        AppSettings.getInstance().initPreferences();
        AppSettings.getInstance().putString("app_default_domin", server.getBaseUrl());
        AppSettings.getInstance().putString("cookieDomains", java.net.URI.create(server.getBaseUrl()).getHost());
        super.onCreate();
    }
}
