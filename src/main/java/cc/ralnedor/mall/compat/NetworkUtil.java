/*
 * Answers connectivity questions from ConnectivityManager's active network and finds a local IPv4
 * address by walking the network interfaces. isNetworkAvailable takes the caller's Context, while
 * the other status methods use RalnedorApp.getContext().
 */
package cc.ralnedor.mall.compat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cc.ralnedor.mall.RalnedorApp;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态: 连接、WiFi、网络类型名及本机IP
 */
public class NetworkUtil {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null covers both a missing service and no active network, and every caller treats it as
        // disconnected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveNetwork(RalnedorApp.getContext());
        // The network must also be connected, so a WiFi network that is still connecting yields
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "wifi", the mobile subtype name (e.g. "LTE"), or "" with no network.
     */
    public static String getNetStatus() {
        NetworkInfo info = getActiveNetwork(RalnedorApp.getContext());
        if (info == null || !info.isConnected())
            return "";
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return "wifi";
        // For any connected non-WiFi network, this is the subtype name the system reports.
        return info.getSubtypeName();
    }

    /**
     * The first IPv4 address that is not loopback, or "".
     */
    public static String getIp() {
        try {
            // Interfaces and addresses are taken in the order the system lists them, and the first
            // match wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
                }
            }
        } catch (Exception e) {
        }
        // Reached when listing fails, including on a null enumeration, and when every address is
        // loopback or not IPv4.
        return "";
    }
}
