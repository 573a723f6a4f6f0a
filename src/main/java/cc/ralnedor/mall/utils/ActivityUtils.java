/*
 * Answers questions about the running app and the installed apps through ActivityManager and
 * PackageManager. The foreground and top-activity checks read the process list and this app's own
 * tasks. The install and version checks share one private lookup, which turns a blank or missing
 * package into null instead of an exception. showDebugInfo uses the same lookup for the app's own
 * version name, then adds the server domain from AppSettings and the user id from UserSession. All
 * methods are static, keep no state and need a live Context.
 */
package cc.ralnedor.mall.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cc.ralnedor.mall.utils.user.UserSession;

import java.util.List;

/**
 * 应用及界面状态: 前台判断、栈顶界面、可处理的Intent、已安装的应用
 */
public class ActivityUtils {

    /**
     * True when this app's process runs in the foreground.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list means no process information is available, which counts as not in the
        // foreground.
        if (processes == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The process name must equal the package name exactly, so a process whose name adds a
            // suffix such as ":remote" is never matched.
            if (process.processName.equals(context.getPackageName()))
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }

    /**
     * True when the top activity of this app's task has the given simple class name.
     */
    public static boolean isTopActivity(Context context, String activityName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null || tasks.isEmpty())
            return false;
        // Only the first of this app's tasks is examined.
        ComponentName top = tasks.get(0).getTaskInfo().topActivity;
        // Matching on "." plus the name means "MainActivity" matches "x.MainActivity" but not
        // "x.OtherMainActivity"; a name that already includes its package only matches if the full
        // class name ends with it.
        return top != null && top.getClassName().endsWith("." + activityName);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which are
        // the ones startActivity can reach with an implicit Intent.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * The installed WeChat's version code, 0 when it is not installed; a blank name means WeChat.
     */
    public static int getWechatVersionCode(Context context, String packageName) {
        // A blank name is replaced by the default package, so "" and null both look up that app.
        PackageInfo info = getPackageInfo(context, TextUtil.isBlank(packageName) ? "com.tencent.mm" : packageName);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        // Blank names return null before PackageManager ever sees them.
        if (TextUtil.isBlank(packageName))
            return null;
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Long press on the logo: version, server and user, for testers.
     */
    public static void showDebugInfo(Activity activity) {
        // Stays empty when the lookup fails, so the first line of the toast is just "V".
        String version = "";
        PackageInfo info = getPackageInfo(activity, activity.getPackageName());
        if (info != null)
            version = info.versionName;
        Toast.makeText(activity, "V" + version + "\n" + AppSettings.getInstance().getDefaultDomain()
                + "\nuserId=" + UserSession.getInstance().getUserId(), Toast.LENGTH_LONG).show();
    }
}
