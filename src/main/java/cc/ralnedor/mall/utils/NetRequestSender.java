/*
 * Prepares NetRequests for sending and holds a few device checks. prepare must run after type,
 * extraPath and key are set and before the request is sent, because it overwrites url. It reads
 * the current common parameters each time it runs. The other methods are independent helpers:
 * network state, the package name, running an external command and checking for mounted external
 * storage.
 */
package cc.ralnedor.mall.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.CommonRequestParam;
import cc.ralnedor.mall.param.RequestTagBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the POST body of a request. For every type but IMAGE, url becomes
 * "t=..&cp=..&re=..&common=<common params JSON>&data=<request key JSON>", both JSON values
 * URL-encoded in UTF-8; an IMAGE request keeps its url, the address to GET.
 */
public class NetRequestSender {

    public static void prepare(NetRequest request) {
        // An IMAGE request's url is left alone, because it is the image address itself.
        if (request.type == MainConstants.NET_TASK_TYPE.IMAGE)
            return;
        String path = request.extraPath == null ? "" : request.extraPath;
        // When extraPath is null, RequestTagBuilder gets an empty path.
        request.url = new RequestTagBuilder(path).toString()
                + "&common=" + encode(CommonRequestParam.getInstance().toJson())
                + "&data=" + encode(request.key);
    }

    private static String encode(String value) {
        try {
            // Null is sent as an empty value; every Java runtime supports UTF-8, so the catch does
            // not run in practice.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Having no ConnectivityManager and having no active network both count as offline.
        return info != null && info.isConnected();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Runs a command and waits for it; failures are only logged.
     */
    public static void runCommand(String[] command) {
        try {
            // waitFor blocks the calling thread until the process exits.
            Runtime.getRuntime().exec(command).waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
