/*
 * Builds the set of client and device fields that goes with requests, and returns them as a JSON
 * string from toJson. One instance is created lazily. On the first getInstance call it captures
 * the AppConfig ids, the stored device id, OS version, model, screen size, carrier, IP and network
 * status. Later toJson calls reuse those captured values but read location and user data from
 * LocationHelper and UserSession each time, so a login or a move shows up in the next JSON without
 * rebuilding the instance.
 */
package cc.ralnedor.mall.param;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import cc.ralnedor.mall.RalnedorApp;
import cc.ralnedor.mall.config.AppConfig;
import cc.ralnedor.mall.compat.NetworkUtil;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.location.LocationHelper;
import cc.ralnedor.mall.utils.user.UserSession;

import org.json.JSONObject;

/**
 * 每个请求携带的公共参数
 */
public class CommonRequestParam {
    /**
     * Assigned only inside getInstance while still null, so the values captured by the constructor
     * stay as they were at the first call.
     */
    private static CommonRequestParam instance;
    private String vendorId; // 服务商id
    private String productId;// 产品id
    private String did;// 设备id
    private String channelId;// 渠道id
    private int userId;
    private String groupId;  // 推广id
    private String msg ;
    private String osVersion;// 操作系统版本
    private String model;// 手机型号
    private String screen;// 手机分辨率
    private String clientVer;// 客户端版本号
    private String location;// 位置
    private String telecom;// 运营商
    private String ip;// 当前ip
    private String netStatus;// 网络状态
    private String utoken;// 非登录或登录的标识

    private CommonRequestParam() {
        vendorId = "60011032";
        productId = "10021";  //商城
        channelId = AppConfig.getInstance().channelId;
        groupId = AppConfig.getInstance().groupId;
        did = getDeviceId();
        msg = "";
        osVersion = Build.VERSION.RELEASE;
        model = Build.MODEL;
        screen = getScreenSize();
        telecom = getCarrier();
        ip = NetworkUtil.getIp();
        netStatus = NetworkUtil.getNetStatus();
        clientVer = "1.5.7";
        location = LocationHelper.getLastLocation().toString();
        utoken = UserSession.getInstance().getUtoken();
        userId = UserSession.getInstance().getUserId();
    }

    /**
     * The first call runs the constructor, which uses RalnedorApp.getContext(), AppConfig and
     * UserSession. Call it only after these are available.
     */
    public static CommonRequestParam getInstance() {
        if (instance == null) {
            instance = new CommonRequestParam();
        }
        return instance;
    }

    /**
     * Builds a new JSONObject on each call and returns its text. An exception while filling stops
     * the remaining puts, and the keys added before it are still returned.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vid", vendorId);
            jsonObject.put("pid", productId);
            jsonObject.put("cid", channelId);
            jsonObject.put("did", did); //设备 did
            jsonObject.put("gid", groupId);
            jsonObject.put("msg", msg);
            jsonObject.put("osvers", osVersion);
            jsonObject.put("model", model);
            jsonObject.put("screen", screen);
            // telecom, ip and netstatus are added only when non-empty, so a missing IP or network
            // status leaves the key out rather than sending an empty string.
            if (!TextUtils.isEmpty(telecom)) {
                jsonObject.put("telecom", telecom); //运营商
            }
            if (!TextUtils.isEmpty(ip)) {
                jsonObject.put("ip", ip); //ip地址
            }
            if (!TextUtils.isEmpty(netStatus))
                jsonObject.put("netstatus", netStatus); // 网络状态

            jsonObject.put("clientver", clientVer); // 版本号
            // Location, utoken, province, city, district and userId come from LocationHelper and
            // UserSession at call time rather than from the constructor fields.
            jsonObject.put("location", LocationHelper.getLastLocation().toString()); //地址
            // The utoken is left out entirely when UserSession returns an empty token.
            if (!TextUtils.isEmpty(UserSession.getInstance().getUtoken())) {
                jsonObject.put("utoken", UserSession.getInstance().getUtoken()); //令牌标识
            }
            jsonObject.put("province", UserSession.getInstance().getLocProvince());
            jsonObject.put("city", UserSession.getInstance().getLocCity());
            jsonObject.put("district", UserSession.getInstance().getLocArea());
            jsonObject.put("userId", UserSession.getInstance().getUserId());
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }

    /**
     * Reads the device id saved in AppSettings under MainConstants.commonDid. When nothing is
     * stored, the default "" makes it return AppConfig's groupId instead, so "did" then carries
     * the group id.
     */
    private String getDeviceId() {
        String did = AppSettings.getInstance().getString(MainConstants.commonDid, "");
        TextUtil.isBlank(did);
        return TextUtils.isEmpty(did) ? AppConfig.getInstance().groupId : did;
    }

    /**
     * Joins the default display's width and height with "*", so a 1080 by 1920 screen gives
     * "1080*1920". RalnedorApp.getContext() must already be usable.
     */
    private String getScreenSize() {
        WindowManager wm = (WindowManager) RalnedorApp.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth() + "*" + display.getHeight();
    }

    private String getCarrier() {
        TelephonyManager telephonyManager = (TelephonyManager) RalnedorApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        ActivityCompat.checkSelfPermission(RalnedorApp.getContext(),
                Manifest.permission.READ_PHONE_STATE);
        String carrierName = "0";
        return carrierName;
    }

}
