/*
 * Carries the user profile for the settings page. fromJson fills it from a JSON object, and the
 * getters read it back. Each call overwrites every field, and a null object leaves the earlier
 * values in place.
 */
package cc.ralnedor.mall.entity.user;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页的用户资料(uc/usersetinfo.json)
 */
public class UserProfile implements Serializable {

    private static final long serialVersionUID = 1L;
    private String nickname;
    private String phone;
    private String figureurl;// 头像
    private int authStatus;// 认证状态 1:已认证
    private String authUrl;// 认证页地址

    /**
     * Missing keys read as "" and 0.
     */
    public void fromJson(JSONObject obj) throws JSONException {
        if (obj == null) {
            return;
        }
        nickname = obj.optString("nickname");
        phone = obj.optString("phone");
        figureurl = obj.optString("figureurl");
        // A missing key gives 0, so such a profile never reads as status 1.
        authStatus = obj.optInt("authStatus");
        authUrl = obj.optString("authUrl");
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getFigureUrl() {
        return figureurl;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public String getAuthUrl() {
        return authUrl;
    }
}
