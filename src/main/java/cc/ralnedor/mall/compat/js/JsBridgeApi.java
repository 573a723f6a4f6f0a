/*
 * Static handlers, each marked @JSBridgeAnnotation, that a web page calls with the hosting
 * activity, a JSONObject of arguments and a callBackId string. Arguments are read with optString,
 * so absent keys arrive as empty strings. Each handler either starts another activity, posts a
 * Message to a host Handler, or calls a helper. Later results travel through
 * startActivityForResult, where callBackId is either an extra or the request code itself. Only
 * isAppInstall answers at once; every other handler returns null.
 */
package cc.ralnedor.mall.compat.js;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.MallCheckstandActivity;
import cc.ralnedor.mall.activity.QrcodeScanActivity;
import cc.ralnedor.mall.activity.SignEmptyActivity;
import cc.ralnedor.mall.activity.WebActivity;
import cc.ralnedor.mall.entity.common.UrlJump;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.result.Upgrade;
import cc.ralnedor.mall.utils.ActivityUtils;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.UpgradeHelper;
import cc.ralnedor.mall.utils.user.UserSession;

import cn.xiaoneng.e.c;
import cn.xiaoneng.uiapi.f;
import cn.xiaoneng.uiapi.i;
import cn.xiaoneng.uiapi.m;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSBridge API
 */
public class JsBridgeApi {

    /**
     * url跳转
     */
    @JSBridgeAnnotation
    public static JsCallBackEnite urlJump(WebActivity webActivity, org.json.JSONObject jsonObject, String callBackId) {
        String url = jsonObject.optString("url");
        String ext = jsonObject.optString("ext");
        UrlJump urlJump = new UrlJump(url, ext);
        Intent intent = new Intent(webActivity, SignEmptyActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("urlJump", urlJump);
        // The callBackId goes in as an extra because the request code here is fixed at 6, unlike
        // goCashier, the contacts handler and the scan handler.
        intent.putExtra("callBackId", callBackId);
        webActivity.startActivityForResult(intent, 6);
        return null;
    }

    /**
     * 开启小能客服
     */
    @JSBridgeAnnotation
    public static JsCallBackEnite evokingXNCustmerService(final WebActivity webActivity, JSONObject jsonObject, String callBackId) {
        // Only for a logged-in user are the id (made text by concatenating with ""), the nickname
        // and 0 passed to f.b().a; a guest skips this call.
        if (UserSession.getInstance().isLoggedIn()) {
            f.b().a("" + UserSession.getInstance().getUserId(), UserSession.getInstance().getNickname(), 0);
        }
        String erpParam = jsonObject.optString("erpParam");
        String productId = jsonObject.optString("productId");
        String itemParam = jsonObject.optString("itemparam");
        String settingId = jsonObject.optString("settingId");


        // The page supplies erpParam, productId and the key spelled itemparam, the avatar URL
        // comes from the session, and the remaining fields of c and its nested a are fixed at 1.
        c chatInfo = new c();
        chatInfo.f = UserSession.getInstance().getFigureUrl();
        chatInfo.a.a = 1;
        chatInfo.a.b = 1;
        chatInfo.b = erpParam;
        chatInfo.a.d = productId;
        chatInfo.a.l = itemParam;
        chatInfo.a.c = 1;
        chatInfo.h = 1;
        // The m listener passes only its sixth argument, s4, to UrlUtil.openUrl with mode 1; the
        // other arguments are ignored.
        f.c().b().a(new m() {
            @Override
            public void onClickShowGoods(int i, int i1, String s, String s1, String s2, String s3, String s4, String s5) {
                UrlUtil.openUrl(webActivity, s4, 1);
            }
        });
        // The string is opened only when the first argument equals 1; any other value is dropped.
        f.c().b().a(new i() {
            @Override
            public void onClickUrlorEmailorNumber(int i, String s) {
                if (i == 1) {
                    UrlUtil.openUrl(webActivity, s, 1);
                }
            }
        });
        // A blank settingId falls back to a fixed string, so the call below always gets a
        // non-blank id.
        String settingIdValue = settingId;
        if (TextUtil.isBlank(settingId)) {
            settingIdValue = "YOUR_SETTING_ID";
        }
        // This call comes last, after both listeners are registered, and receives the activity,
        // the setting id, the title 小店客服 and chatInfo.
        f.b().a(webActivity, settingIdValue, "小店客服", chatInfo);
        return null;
    }

    /**
     * 商城前端跳收银台
     */
    @JSBridgeAnnotation
    public static JsCallBackEnite goCashier(WebActivity webActivity, JSONObject jsonObject, String callBackId) {
        String token = jsonObject.optString("token");
        String merchantCode = jsonObject.optString("merchantCode");
        String ext = jsonObject.optString("ext");
        String fkey = jsonObject.optString("fkey");
        Intent intent = new Intent();
        intent.setClass(webActivity, MallCheckstandActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("merchantCode", merchantCode);
        intent.putExtra("ext", ext);
        intent.putExtra("fkey", fkey);
        // callBackId must be a decimal integer because it becomes the request code that tags the
        // returned result; a non-numeric id makes parseInt throw NumberFormatException before
        // anything starts.
        webActivity.startActivityForResult(intent, Integer.parseInt(callBackId));
        return null;
    }

    /**
     * 小店App获取通讯录
     */
    @JSBridgeAnnotation
    public static JsCallBackEnite getContactsPhoneNum(WebActivity webActivity, JSONObject jsonObject, String callBackId) {
        // Without READ_CONTACTS the handler only requests it, with request code 1, and opens no
        // picker; the page must call again once permission is granted.
        if (ContextCompat.checkSelfPermission(webActivity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(webActivity, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            // ACTION_PICK on Contacts.CONTENT_URI lets the user choose one contact, and the result
            // returns under the callBackId request code.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            webActivity.startActivityForResult(intent, Integer.parseInt(callBackId));
        }
        return null;
    }

    /**
     * 小店App二维码扫描
     */
    @JSBridgeAnnotation
    public static JsCallBackEnite startQrcodeScan(WebActivity webActivity, JSONObject jsonObject, String callBackId) {
        String scanType = jsonObject.optString("scanType", "");
        Intent intent = new Intent();
        intent.setClass(webActivity, QrcodeScanActivity.class);
        intent.putExtra("scanType", scanType);
        webActivity.startActivityForResult(intent, Integer.parseInt(callBackId));
        return null;
    }

    /**
     * 检测app时候更新
     */
    @JSBridgeAnnotation
    public static JsCallBackEnite checkToUpdate(Activity activity, JSONObject jsonObject, String callBackId) {
        // A null activity falls back to the static MainActivity.instance, so the dialog or toast
        // can still be shown without a web page host.
        if (activity == null) {
            activity = MainActivity.instance;
        }
        // Nothing is fetched here; the upgrade info is whatever JSON was stored earlier under
        // upgrade_msg, and an empty value means nothing is pending.
        String upgradeMessage = AppSettings.getInstance().getString("upgrade_msg", "");
        Log.d("test", upgradeMessage);

        if (!TextUtils.isEmpty(upgradeMessage)) {
            // Any failure while parsing or showing the dialog is treated as no update: the
            // up-to-date toast appears and the stored value is cleared, so the same bad JSON is
            // not tried again.
            try {
                Upgrade result = new Upgrade();
                result.parseFields(new JSONObject(upgradeMessage));
                UpgradeHelper.showUpgradeDialog(activity, result, true);
            } catch (Exception e) {
                Toast.makeText(activity, "您使用的已经是最新版本啦！", Toast.LENGTH_SHORT).show();
                AppSettings.getInstance().putString("upgrade_msg", "");
            }
        } else {
            Toast.makeText(activity, "您使用的已经是最新版本啦！", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * 更新用户角色信息
     */
    @JSBridgeAnnotation
    public static JsCallBackEnite updateUserRole(Activity activity, JSONObject jsonObject, String callBackId) {
        // userRole, backUpdate and fansType must each be a decimal integer string, because a
        // missing key gives "" and parseInt throws. fansType is parsed after the role is stored,
        // so a bad fansType still leaves the new role saved.
        int userRole = Integer.parseInt(jsonObject.optString("userRole"));
        int backUpdate = Integer.parseInt(jsonObject.optString("backUpdate"));
        UserSession.getInstance().setUserRole(userRole);
        int fansType = Integer.parseInt(jsonObject.optString("fansType"));
        UserSession.getInstance().setFansType(fansType);

        if (activity instanceof WebActivity) {
            // Inside a WebActivity, message 6 is sent only when backUpdate is 1. Any other host,
            // including null, always sends message 5 to MainActivity's handler.
            if (backUpdate == 1) {
                ((WebActivity) activity).getHandler().sendEmptyMessage(6);
            }
        } else {
            MainActivity.instance.getHandler().sendEmptyMessage(5);
        }
        return null;
    }

    /**
     * 跳转分享
     */
    @JSBridgeAnnotation
    public static JsCallBackEnite goToShare(Activity activity, JSONObject jsonObject, String callBackId) {
        Log.d("test", "JSgoToShare");
        ShowShare showShare = new ShowShare();
        // Parse errors are only printed, so a partly filled ShowShare is still sent under message
        // code 3 in the showShare bundle entry.
        try {
            showShare.parseJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putSerializable("showShare", showShare);
        msg.what = 3;
        msg.setData(b);
        // A WebActivity host handles the share itself; any other activity, or null, routes to
        // MainActivity.instance.
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).getHandler().sendMessage(msg);
        } else {
            MainActivity.instance.getHandler().sendMessage(msg);
        }
        return null;
    }

    /**
     * 用户身份认证
     */
    @JSBridgeAnnotation
    public static JsCallBackEnite userIdentityAuth(Activity activity, JSONObject jsonObject, String callBackId) {
        String authType = jsonObject.optString("authType");
        Message msg = new Message();
        Bundle b = new Bundle();
        // Only the exact string weChat selects code 7, and blank, missing or any other value
        // selects 9. The bundle stays empty, so the code alone carries the request.
        if (TextUtil.isNotBlank(authType) && authType.equals("weChat")) {
            msg.what = 7;
        } else {
            msg.what = 9;
        }

        msg.setData(b);
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).getHandler().sendMessage(msg);
        } else {
            MainActivity.instance.getHandler().sendMessage(msg);
        }
        return null;
    }

    /**
     * 跳转外部app
     */
    @JSBridgeAnnotation
    public static JsCallBackEnite startTargetApp(WebActivity webActivity, JSONObject jsonObject, String callBackId) {
        String downloadUrl = jsonObject.optString("downloadUrl");
        String schemeUrl = jsonObject.optString("schemeUrl");
        String packageName = jsonObject.optString("packageName");
        // There are four outcomes. Installed with a scheme URL opens it via ACTION_VIEW, and
        // installed without one does nothing. Not installed with a download URL starts a download,
        // and not installed without one does nothing.
        if (ActivityUtils.isAppInstalled(webActivity, packageName)) {
            if (TextUtil.isBlank(schemeUrl)) {
                return null;
            } else {
                Uri uri = Uri.parse(schemeUrl);
                webActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } else if (TextUtil.isBlank(downloadUrl)) {
            return null;
        } else {
            UpgradeHelper.startDownload(webActivity, downloadUrl);
        }
        return null;
    }

    /**
     * 判断App是否安装
     */
    @JSBridgeAnnotation
    public static JsCallBackEnite isAppInstall(WebActivity webActivity, JSONObject jsonObject, String callBackId) {
        String packageName = jsonObject.optString("packageName");
        boolean isInstall = ActivityUtils.isAppInstalled(webActivity, packageName);
        JSONObject result = new JSONObject();
        // put with a boolean cannot fail for a non-null key, so the reply is always like
        // {"isInstall":false}.
        try {
            result.put("isInstall", isInstall);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply carries the same callBackId, status "0", message "ok" and the JSON above.
        return new JsCallBackEnite(callBackId, "0", "ok", result);
    }

    /**
     * 图片上传
     */
    @JSBridgeAnnotation
    public static JsCallBackEnite uploadImage(Activity activity, JSONObject jsonObject, String callBackId) {
        Log.d("test", "uploadImage");
        String type = jsonObject.optString("type");
        Message msg = new Message();
        Bundle b = new Bundle();
        // type and callBackId ride in the bundle under code 8, so the host can later answer the
        // page with the right id.
        b.putString("type", type);
        b.putString("callBackId", callBackId);
        msg.what = 8;
        msg.setData(b);
        // Only a WebActivity host gets the message; from any other activity it is built and
        // dropped, and the page gets no reply.
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).getHandler().sendMessage(msg);
        }
        return null;
    }
}
