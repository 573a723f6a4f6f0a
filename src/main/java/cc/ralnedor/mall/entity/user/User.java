/*
 * Holds a user's profile, login tokens and social counters, filled from a server JSON object by
 * fromJson and written out by toJson. fromJson overwrites most fields only when the JSON carries a
 * usable value (a non-negative int or a non-empty string), so the defaults declared on the fields
 * survive partial payloads; some keys are copied whenever present, and zoneUrl is always
 * reassigned. toJson writes only some of the fields, and some under keys fromJson does not read.
 * Getters and a few setters expose the resulting state.
 */
package cc.ralnedor.mall.entity.user;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {

    private boolean hasAddToAddress = false; // 是否已经添加过通讯录

    /**
     * Stays -1 until fromJson finds a non-negative "id" or "userId", so -1 marks a user not yet
     * filled from the server.
     */
    private int userId = -1;// 自己服务器 返回的userId
    private String mail = "";
    private String qq = "";
    private String password = "";
    private String nickname = "";
    private String phone = "";
    private int sex = 1;// 1: 男，2: 女
    private String token = "";

    private String refreshToken = "";
    private String openId = "";
    private String figureurl = "";
    private int coin = 0;
    private String description = "";
    private String expiresTime = "";
    private String appExpiresTime = "";
    /**
     * Remains null unless fromJson parses "appExpiresTime" as a number.
     */
    private Date expiresDate;

    private String country = "";
    private String province = "";
    private String city = "";
    private String unionId = "";
    private int userType = 1;   // 1.普通用户 ,2 特殊用户（合同签约等）
    private int loginType = 1;// 1.QQ登录,3.微信登录,2.密码登录
    private String utoken = "";
    private int ifSignin = 0; // 是否签到过 0 未签到 1 以签到
    private int ifNoReadMsg = 0; // 是否有未读消息

    // 等级
    private String grade = "";
    private String nextGradeInfo = "";// 等级说明web页面地址
    private String zoneUrl = ""; // 跳转的地址

    // 用户 头部顶栏 标语或者
    private String userTips = "";
    private int userTipsType = -1;// -1:什么都不变； 0:取消； 1:根据link跳转个人空间，
    // 2:根据link跳转: 合同用户申请页面或者Webview； 3:点击跳转到舞队信息Webview；4:跳转到公告详情页面
    private String userTipsUrl = "";// link 数据

    // 舞队信息
    private int danceTeamId = -1;
    private String danceTeamName = "";
    private String danceTeamSessionId = "";

    // 关注 好友(我关注的人和关注我的人重合的数量) 粉丝 集赞 访客
    private int friendCount = 0;
    private int flower = 0;
    private int followCount = 0;
    private int fansCount = 0;
    private int visitorCount = 0;

    // 判断是否是合约用户，如果后台返回isContractUser = 1就是合约用户
    private int isContractUser = 0;
    // 用户能够荣获的徽章
    private String userTags = "";
    // 订阅的的标签数
    private int labelFollowCount = 0;
    // 是否关注 状态,1是已关注，0是非关注
    private int ifFollow = 0;
    // 判断是否实名认证的结果
    private int ifRealNameAuth = 0;
    // 非实名认证跳转的地址
    private String realNameAuthURL = "";

    /**
     * Each key is applied in turn, so when getInt meets a present value that isn't numeric, the
     * JSONException escapes and fields assigned earlier in this call keep their new values. A null
     * obj returns with nothing changed.
     */
    public void fromJson(JSONObject obj) throws JSONException {

        if (obj == null) {
            return;
        }

        // "id" is read first and "userId" second, so when both are non-negative "userId" wins:
        // {"id":5,"userId":7} gives 7, while {"id":5,"userId":-1} keeps 5.
        if (obj.has("id") && (obj.getInt("id") >= 0)) {
            userId = obj.getInt("id");
        }

        if (obj.has("userId") && (obj.getInt("userId") >= 0)) {
            userId = obj.getInt("userId");
        }

        // An empty string counts as absent, so the previous value (initially "") is kept; the same
        // rule applies to every string key guarded this way below.
        if (obj.has("mail") && (obj.getString("mail") != null)
                && !("".equals(obj.getString("mail")))) {
            mail = obj.getString("mail");
        }

        if (obj.has("qq") && (obj.getString("qq") != null)
                && !("".equals(obj.getString("qq")))) {
            qq = obj.getString("qq");
        }

        if (obj.has("password") && (obj.getString("password") != null)
                && !("".equals(obj.getString("password")))) {
            password = obj.getString("password");
        }

        if (obj.has("nickname") && (obj.getString("nickname") != null)
                && !("".equals(obj.getString("nickname")))) {
            nickname = obj.getString("nickname");
        }

        if (obj.has("phone") && (obj.getString("phone") != null)
                && !("".equals(obj.getString("phone")))) {
            phone = obj.getString("phone");
        }

        // Any non-negative number is taken, including 0; a negative value leaves the default of 1.
        if (obj.has("sex") && (obj.getInt("sex") >= 0)) {
            sex = obj.getInt("sex");
        }

        if (obj.has("token") && (obj.getString("token") != null)
                && !("".equals(obj.getString("token")))) {
            token = obj.getString("token");
        }

        if (obj.has("refreshToken") && (obj.getString("refreshToken") != null)
                && !("".equals(obj.getString("refreshToken")))) {
            refreshToken = obj.getString("refreshToken");
        }

        if (obj.has("openId") && (obj.getString("openId") != null)
                && !("".equals(obj.getString("openId")))) {
            openId = obj.getString("openId");
        }

        if (obj.has("figureurl") && (obj.getString("figureurl") != null)
                && !("".equals(obj.getString("figureurl")))) {
            figureurl = obj.getString("figureurl");
        }

        if (obj.has("description") && (obj.getString("description") != null)
                && !("".equals(obj.getString("description")))) {
            description = obj.getString("description");
        }

        if (obj.has("expiresTime") && (obj.getString("expiresTime") != null)
                && !("".equals(obj.getString("expiresTime")))) {
            expiresTime = obj.getString("expiresTime");
        }

        // The raw text is stored even when it can't be parsed.
        if (obj.has("appExpiresTime")
                && (obj.getString("appExpiresTime") != null)
                && !("".equals(obj.getString("appExpiresTime")))) {
            appExpiresTime = obj.getString("appExpiresTime");

            try {
                // Read as milliseconds since the epoch: "1000" gives a Date one second after the
                // epoch. Non-numeric text prints the stack trace and leaves expiresDate as it was.
                long milliSeconds = Long.parseLong(appExpiresTime);
                expiresDate = new Date(milliSeconds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (obj.has("country") && (obj.getString("country") != null)
                && !("".equals(obj.getString("country")))) {
            country = obj.getString("country");
        }

        if (obj.has("province") && (obj.getString("province") != null)
                && !("".equals(obj.getString("province")))) {
            province = obj.getString("province");
        }

        if (obj.has("city") && (obj.getString("city") != null)
                && !("".equals(obj.getString("city")))) {
            city = obj.getString("city");
        }

        if (obj.has("unionId") && (obj.getString("unionId") != null)
                && !("".equals(obj.getString("unionId")))) {
            unionId = obj.getString("unionId");
        }

        if (obj.has("userType") && (obj.getInt("userType") >= 0)) {
            userType = obj.getInt("userType");
        }

        if (obj.has("loginType") && (obj.getInt("loginType") >= 0)) {
            loginType = obj.getInt("loginType");
        }

        if (obj.has("coin") && (obj.getInt("coin") >= 0)) {
            coin = obj.getInt("coin");
        }

        if (obj.has("ifNoReadMsg") && (obj.getInt("ifNoReadMsg") >= 0)) {
            ifNoReadMsg = obj.getInt("ifNoReadMsg");
        }

        if (obj.has("ifSignin") && (obj.getInt("ifSignin") >= 0)) {
            ifSignin = obj.getInt("ifSignin");
        }

        if (obj.has("utoken") && (obj.getString("utoken") != null)
                && !("".equals(obj.getString("utoken")))) {
            utoken = obj.getString("utoken");
        }

        if (obj.has("grade") && (obj.getString("grade") != null)
                && !("".equals(obj.getString("grade")))) {
            grade = obj.getString("grade");
        }

        if (obj.has("nextGradeInfo") && (obj.getString("nextGradeInfo") != null)
                && !("".equals(obj.getString("nextGradeInfo")))) {
            nextGradeInfo = obj.getString("nextGradeInfo");
        }

        // Assigned on every call: "zoneScheme" wins whenever present, even as "", otherwise
        // "zoneUrl" is used, and with neither key optString yields "", clearing any earlier value.
        zoneUrl = obj.optString("zoneScheme", obj.optString("zoneUrl"));

        if (obj.has("userTips") && (obj.getString("userTips") != null)
                && !("".equals(obj.getString("userTips")))) {
            userTips = obj.getString("userTips");
        }

        if (obj.has("userTipsType") && (obj.getString("userTipsType") != null)
                && !("".equals(obj.getString("userTipsType")))) {
            // The guard above only checks that the text is non-empty; optInt then falls back to -1
            // when the value isn't numeric.
            userTipsType = obj.optInt("userTipsType", -1);
        }

        if (obj.has("userTipsUrl") && (obj.getString("userTipsUrl") != null)
                && !("".equals(obj.getString("userTipsUrl")))) {
            userTipsUrl = obj.getString("userTipsUrl");
        }

        if (obj.has("danceTeamId") && (obj.getInt("danceTeamId") >= 0)) {
            danceTeamId = obj.getInt("danceTeamId");
        }

        if (obj.has("danceTeamName") && (obj.getString("danceTeamName") != null)
                && !("".equals(obj.getString("danceTeamName")))) {
            danceTeamName = obj.getString("danceTeamName");
        }

        if (obj.has("danceTeamSessionId") && (obj.getString("danceTeamSessionId") != null)
                && !("".equals(obj.getString("danceTeamSessionId")))) {
            danceTeamSessionId = obj.getString("danceTeamSessionId");
        }

        // These counters are copied whenever the key exists, with no range check, so a negative
        // value is stored, and optInt gives 0 for non-numeric text.
        if (obj.has("friendCount")) {
            friendCount = obj.optInt("friendCount");
        }
        if (obj.has("flower")) {
            flower = obj.optInt("flower");
        }
        if (obj.has("followCount")) {
            followCount = obj.optInt("followCount");
        }
        if (obj.has("fansCount")) {
            fansCount = obj.optInt("fansCount");
        }
        if (obj.has("visitorCount")) {
            visitorCount = obj.optInt("visitorCount");
        }

        if (obj.has("isContractUser")) {
            isContractUser = obj.optInt("isContractUser");
        }

        // Read from "labelCount", but toJson writes this field as "labelFollowCount".
        if (obj.has("labelCount")) {
            labelFollowCount = obj.optInt("labelCount");
        }

        if (obj.has("userTags")) {
            // A present value is taken even when empty, unlike the guarded string keys above.
            userTags = obj.optString("userTags", "");
        }
        if (obj.has("ifFollow")) {
            ifFollow = obj.optInt("ifFollow");
        }
        if (obj.has("ifRealNameAuth")) {
            ifRealNameAuth = obj.optInt("ifRealNameAuth");
        }
        if (obj.has("realNameAuthURL")) {
            realNameAuthURL = obj.optString("realNameAuthURL");
        }

    }

    /**
     * Builds a new object on each call. It leaves out qq, sex, token, refreshToken, description,
     * both expiry strings, the location fields and unionId, so passing the result back to fromJson
     * keeps those fields at their current values.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("nickname", nickname);
        obj.put("password", password);
        obj.put("mail", mail);
        obj.put("phone", phone);
        // Written as "userId", the key fromJson reads last, so it takes priority over any "id".
        obj.put("userId", userId);
        obj.put("openId", openId);
        obj.put("figureurl", figureurl);
        obj.put("coin", coin);
        obj.put("ifNoReadMsg", ifNoReadMsg);
        obj.put("userType", userType);
        obj.put("loginType", loginType);
        // Holds a Date, or null before any successful parse, and fromJson never reads
        // "expiresDate"; it rebuilds the date only from "appExpiresTime", which is not written
        // here.
        obj.put("expiresDate", expiresDate);
        obj.put("utoken", utoken);
        obj.put("ifSignin", ifSignin);
        obj.put("grade", grade);
        obj.put("nextGradeInfo", nextGradeInfo);
        // Written as "zoneUrl", which fromJson uses only when "zoneScheme" is absent.
        obj.put("zoneUrl", zoneUrl);

        obj.put("userTips", userTips);
        obj.put("userTipsType", userTipsType);
        obj.put("userTipsUrl", userTipsUrl);

        obj.put("danceTeamId", danceTeamId);
        obj.put("danceTeamName", danceTeamName);
        obj.put("danceTeamSessionId", danceTeamSessionId);

        obj.put("friendCount", friendCount);
        obj.put("flower", flower);
        obj.put("followCount", followCount);
        obj.put("fansCount", fansCount);
        obj.put("visitorCount", visitorCount);

        obj.put("isContractUser", isContractUser);
        obj.put("userTags", userTags);
        // Key differs from the "labelCount" key that fromJson reads.
        obj.put("labelFollowCount", labelFollowCount);
        obj.put("ifFollow", ifFollow);
        obj.put("ifRealNameAuth", ifRealNameAuth);
        obj.put("realNameAuthURL", realNameAuthURL);

        return obj;
    }

    /**
     * Returns -1 until an id has been set or parsed.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMail() {
        return mail;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getOpenId() {
        return openId;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getCity() {
        return city;
    }

    public int getUserType() {
        return userType;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * May be null when no numeric "appExpiresTime" has been parsed.
     */
    public Date getExpiresDate() {
        return expiresDate;
    }

    public String getUtoken() {
        return utoken;
    }

    public int getCoin() {
        return coin;
    }

    public int getIfSignin() {
        return ifSignin;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getNextGradeInfo() {
        return nextGradeInfo;
    }

    public String getZoneUrl() {
        return zoneUrl;
    }

    public String getUserTips() {
        return userTips;
    }

    public int getUserTipsType() {
        return userTipsType;
    }

    public String getUserTipsUrl() {
        return userTipsUrl;
    }

    public int getDanceTeamId() {
        return danceTeamId;
    }

    public String getDanceTeamName() {
        return danceTeamName;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public int getFlower() {
        return flower;
    }

    public String getDanceTeamSessionId() {
        return danceTeamSessionId;
    }

    public int getIsContractUser() {
        return isContractUser;
    }

    public String getUserTags() {
        return userTags;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getVisitorCount() {
        return visitorCount;
    }

    public int getLabelFollowCount() {
        return labelFollowCount;
    }

    public int getIfFollow() {
        return ifFollow;
    }
}
