/*
 * Decides whether an Upgrade reply describes a different build and, if so, opens UpgradeActivity
 * with it. Any offered version name that differs from the installed one, compared by exact string
 * equality, counts as an upgrade. It also passes any download address to whatever app can view it.
 */
package cc.ralnedor.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cc.ralnedor.mall.activity.UpgradeActivity;
import cc.ralnedor.mall.result.Upgrade;

/**
 * 版本升级：有新版本时打开升级界面
 */
public class UpgradeHelper {

    /**
     * 没有下载地址或已是该版本时不升级：手动检查时提示已是最新版本，自动检查时不提示
     *
     * @param manual 用户手动检查更新
     */
    public static void showUpgradeDialog(Activity activity, Upgrade upgrade, boolean manual) {
        if (upgrade == null || TextUtils.isEmpty(upgrade.downloadURL) || TextUtils.isEmpty(upgrade.nversion)
                || upgrade.nversion.equals(getVersionName(activity))) {
            if (manual) {
                Toast.makeText(activity, "您使用的已经是最新版本啦！", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Bundle bundle = new Bundle();
        // UpgradeActivity receives the Upgrade inside a Bundle stored under "bundle", so it has to
        // be read back in two steps: the "bundle" extra first, then "upgrade".
        bundle.putSerializable("upgrade", upgrade);
        Intent intent = new Intent(activity, UpgradeActivity.class);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    /**
     * 下载其他应用：交给浏览器打开下载地址
     */
    public static void startDownload(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK allows a context that is not an Activity to start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity throws ActivityNotFoundException when no installed app can view the
        // address.
        context.startActivity(intent);
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name never equals a non-empty nversion, so a failed lookup still offers the
            // upgrade.
            return "";
        }
    }
}
