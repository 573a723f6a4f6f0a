/*
 * Holds a flat set of page links plus two integer settings, each copied by loadFromJson from its
 * own fixed key in one JSON object. Callers create the entity, pass a parsed object to
 * loadFromJson, then read values through the getters. loadFromJson writes every field through its
 * public setter, so a setter and a load can overwrite each other in either order. Extending
 * BaseEntity makes the whole entity Serializable, and every field is a String or an int.
 */
package cc.ralnedor.mall.entity;

import org.json.JSONObject;

/**
 * 公有数据实体
 */
public class CommonData extends BaseEntity {
    /**
     * Every String field here starts as null and is written only by its setter, either directly or
     * through loadFromJson; after a load, a key absent from the JSON leaves an empty string rather
     * than null.
     */
    private String shareCourseVideoUrl;    // 分享微课视频链接
    private String commonProblemUrl;        //常见问题连接
    private String mallApplyDistributorUrl;// 商城申请分销商页面
    private String mallTabHomeUrl;          //商城首页Url
    private String mallTabShopUrl;         //商城店铺页面
    private String mallTabMyUrl;           //商城我的页面
    private String userAgreementUrl;        // 用户协议链接
    private String coinTaskUrl;             // 金币任务链接
    /**
     * Kept as raw pattern text from SCHEME_REGEX; nothing in this class compiles or checks it, so
     * an absent key stores an empty string that callers receive unchanged.
     */
    private String schemeRegex;             // 自定义URL Scheme 的正则
    /**
     * Read from COOKE_DOMAINS as one string; any splitting into separate domains happens outside
     * this class.
     */
    private String cookeDomains;            // 保存cookie 的域名
    private String introduceUrl;            // 说明页面
    /**
     * Read with optInt, so an absent key or a value that cannot be read as a number becomes 0.
     */
    private int unloginWatchVideoGainCoin;// 未登录时观看视频获取的章币
    /**
     * Same optInt rule as the coin amount above; the integer is stored as given with no range
     * check.
     */
    private int unloginWatchVideoGainType;// 未登录时观看视频获取章币的方式
    private String boutiqueappUrl;        //精品应用链接
    private String coinMallUrl;             //章币商城页面
    private String eggUrl;                    // 砸金蛋页面
    private String myCoinUrl;                // 我的章币
    private String myFlowerUrl;            // 我的鲜花
    private String userFriendUrl;        //用户我的好友
    private String userFansUrl;            //用户我的粉丝
    private String userAttentionUrl;    //用户我的关注
    private String myZoneUrl;
    private String appAdviseUrl;
    private String aboutUsUrl;            //关于我们
    /**
     * Filled from the MARKET_URL key rather than a key named after the field.
     */
    private String goodCommentPR;        // 去好评Url
    private String mallFansTabHomeUrl;      //粉丝版商城首页
    private String mallFansTabShopUrl;         //粉丝版商城店铺页面
    private String mallHomeTabShoppingCartUrl; //商城购物车页面
    /**
     * Filled from MALL_HOME_TAB_CATEGORY_URL, a key without the FANS part that the field name
     * carries.
     */
    private String mallFansTabProductUrl;      //粉丝版商城分类页面
    public String getAboutUsUrl() {
        return aboutUsUrl;
    }

    public void setAboutUsUrl(String aboutUsUrl) {
        this.aboutUsUrl = aboutUsUrl;
    }

    public String getAppAdviseUrl() {
        return appAdviseUrl;
    }

    public void setAppAdviseUrl(String appAdviseUrl) {
        this.appAdviseUrl = appAdviseUrl;
    }

    public String getMyZoneUrl() {
        return myZoneUrl;
    }

    public void setMyZoneUrl(String myZoneUrl) {
        this.myZoneUrl = myZoneUrl;
    }

    public String getUserAttentionUrl() {
        return userAttentionUrl;
    }

    public void setUserAttentionUrl(String userAttentionUrl) {
        this.userAttentionUrl = userAttentionUrl;
    }

    /**
     * Returns the value loaded from MARKET_URL, or an empty string if that key was missing at the
     * last load.
     */
    public String getGoodCommentPR() {
        return goodCommentPR;
    }

    public void setGoodCommentPR(String goodCommentPR) {
        this.goodCommentPR = goodCommentPR;
    }

    public String getUserFansUrl() {
        return userFansUrl;
    }

    public void setUserFansUrl(String userFansUrl) {
        this.userFansUrl = userFansUrl;
    }

    /**
     * Returns the value loaded from MY_FRIEND_VISITOR_URL; the fans and follow links come from the
     * matching MY_FRIEND_FANS_URL and MY_FRIEND_FOLLOW_URL keys.
     */
    public String getUserFriendUrl() {
        return userFriendUrl;
    }

    public void setUserFriendUrl(String userFriendUrl) {
        this.userFriendUrl = userFriendUrl;
    }

    public String getMyFlowerUrl() {
        return myFlowerUrl;
    }

    public void setMyFlowerUrl(String myFlowerUrl) {
        this.myFlowerUrl = myFlowerUrl;
    }

    public String getMyCoinUrl() {
        return myCoinUrl;
    }

    public void setMyCoinUrl(String myCoinUrl) {
        this.myCoinUrl = myCoinUrl;
    }

    public String getCoinMallUrl() {
        return coinMallUrl;
    }

    public void setCoinMallUrl(String coinMallUrl) {
        this.coinMallUrl = coinMallUrl;
    }

    public String getBoutiqueappUrl() {
        return boutiqueappUrl;
    }

    public void setBoutiqueappUrl(String boutiqueappUrl) {
        this.boutiqueappUrl = boutiqueappUrl;
    }

    public String getEggUrl() {
        return eggUrl;
    }

    public void setEggUrl(String eggUrl) {
        this.eggUrl = eggUrl;
    }

    public String getIntroduceUrl() {
        return introduceUrl;
    }

    public void setIntroduceUrl(String introduceUrl) {
        this.introduceUrl = introduceUrl;
    }

    /**
     * Returns 0 both when the key was absent and when the server sent 0, so callers cannot tell
     * those two cases apart.
     */
    public int getUnloginWatchVideoGainCoin() {
        return unloginWatchVideoGainCoin;
    }

    public void setUnloginWatchVideoGainCoin(int unloginWatchVideoGainCoin) {
        this.unloginWatchVideoGainCoin = unloginWatchVideoGainCoin;
    }

    public void setUnloginWatchVideoGainType(int unloginWatchVideoGainType) {
        this.unloginWatchVideoGainType = unloginWatchVideoGainType;
    }

    public String getCookeDomains() {
        return cookeDomains;
    }

    public void setCookeDomains(String cookeDomains) {
        this.cookeDomains = cookeDomains;
    }

    public String getSchemeRegex() {
        return schemeRegex;
    }

    public void setSchemeRegex(String schemeRegex) {
        this.schemeRegex = schemeRegex;
    }

    public String getCoinTaskUrl() {
        return coinTaskUrl;
    }

    public void setCoinTaskUrl(String coinTaskUrl) {
        this.coinTaskUrl = coinTaskUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }
    public String getMallTabMyUrl() {
        return mallTabMyUrl;
    }

    public void setMallTabMyUrl(String mallTabMyUrl) {
        this.mallTabMyUrl = mallTabMyUrl;
    }

    public String getMallTabShopUrl() {
        return mallTabShopUrl;
    }

    public void setMallTabShopUrl(String mallTabShopUrl) {
        this.mallTabShopUrl = mallTabShopUrl;
    }

    /**
     * The home tab link comes from MALL_HOME_TAB_INDEX_URL, not a key containing HOME_URL.
     */
    public String getMallTabHomeUrl() {
        return mallTabHomeUrl;
    }

    public void setMallTabHomeUrl(String mallTabHomeUrl) {
        this.mallTabHomeUrl = mallTabHomeUrl;
    }

    public String getMallApplyDistributorUrl() {
        return mallApplyDistributorUrl;
    }

    public void setMallApplyDistributorUrl(String mallApplyDistributorUrl) {
        this.mallApplyDistributorUrl = mallApplyDistributorUrl;
    }

    /**
     * Value read from JIUAI_CHANGJIAN_WENTI, a key that does not follow the *_URL pattern of its
     * neighbours.
     */
    public String getCommonProblemUrl() {
        return commonProblemUrl;
    }

    public void setCommonProblemUrl(String commonProblemUrl) {
        this.commonProblemUrl = commonProblemUrl;
    }
    public String getShareCourseVideoUrl() {
        return shareCourseVideoUrl;
    }

    public void setShareCourseVideoUrl(String shareCourseVideoUrl) {
        this.shareCourseVideoUrl = shareCourseVideoUrl;
    }
    //粉丝版本商城url
    public String getMallFansTabShopUrl() {
        return mallFansTabShopUrl;
    }

    public void setMallFansTabShopUrl(String mallFansTabShopUrl) {
        this.mallFansTabShopUrl = mallFansTabShopUrl;
    }

    public String getMallFansTabHomeUrl() {
        return mallFansTabHomeUrl;
    }

    public void setMallFansTabHomeUrl(String mallFansTabHomeUrl) {
        this.mallFansTabHomeUrl = mallFansTabHomeUrl;
    }

    /**
     * Loaded from MALL_HOME_TAB_SHOPPING_CART_URL and has no fans counterpart, so one link serves
     * both mall variants.
     */
    public String getMallHomeTabShoppingCartUrl() {
        return mallHomeTabShoppingCartUrl;
    }

    public void setMallHomeTabShoppingCartUrl(String mallHomeTabShoppingCartUrl) {
        this.mallHomeTabShoppingCartUrl = mallHomeTabShoppingCartUrl;
    }

    public String getMallFansTabProductUrl() {
        return mallFansTabProductUrl;
    }

    public void setMallFansTabProductUrl(String mallFansTabProductUrl) {
        this.mallFansTabProductUrl = mallFansTabProductUrl;
    }
    /**
     * 根据 json 构造
     *
     * @param object
     */
    public void loadFromJson(JSONObject object) {
        // A null object leaves every field as it was. A non-null one overwrites all 29 fields, so
        // values missing from the JSON replace earlier ones with an empty string or 0 instead of
        // being kept.
        if (object == null) {
            return;
        }

        // Keys are matched exactly as spelled, including COOKE_DOMAINS and the WATHC spelling
        // below, so a key written differently here would read nothing and store the default.
        setGoodCommentPR(object.optString("MARKET_URL"));
        setSchemeRegex(object.optString("SCHEME_REGEX"));
        setCookeDomains(object.optString("COOKE_DOMAINS"));
        setIntroduceUrl(object.optString("INTRODUCE_URL"));
        setEggUrl(object.optString("EGG_URL"));
        setBoutiqueappUrl(object.optString("BOUTIQUE_URL"));
        setCoinMallUrl(object.optString("COIN_MALL_URL"));
        setMyCoinUrl(object.optString("MY_COIN_URL"));
        setMyFlowerUrl(object.optString("MY_FLOWER_URL"));
        setUserFriendUrl(object.optString("MY_FRIEND_VISITOR_URL"));
        setUserFansUrl(object.optString("MY_FRIEND_FANS_URL"));
        setUserAttentionUrl(object.optString("MY_FRIEND_FOLLOW_URL"));
        setMyZoneUrl(object.optString("MY_ZONE_URL"));
        setAppAdviseUrl(object.optString("APP_ADVISE_URL"));
        setAboutUsUrl(object.optString("ABOUT_US_URL"));
        // optInt converts numeric text too: a JSON value of "3" as a string gives 3, while "abc"
        // or a missing key gives 0.
        setUnloginWatchVideoGainCoin(object.optInt("UNLOGIN_WATHC_VIDEO_GAIN_COIN"));
        setUnloginWatchVideoGainType(object.optInt("UNLOGIN_WATHC_VIDEO_GAIN_TYPE"));
        setCoinTaskUrl(object.optString("COIN_TASK_URL"));
        // The explicit empty default gives the same result as the one-argument calls around it
        // when USER_AGREEMENT_URL is absent.
        setUserAgreementUrl(object.optString("USER_AGREEMENT_URL",""));
        // The three standard mall tab links come from MALL_HOME_TAB_* keys, with the home page
        // under the INDEX key.
        setMallTabMyUrl(object.optString("MALL_HOME_TAB_MY_URL"));
        setMallTabShopUrl(object.optString("MALL_HOME_TAB_SHOP_URL"));
        setMallTabHomeUrl(object.optString("MALL_HOME_TAB_INDEX_URL"));
        setMallApplyDistributorUrl(object.optString("MALL_APPLY_DISTRIBUTOR_URL"));
        setCommonProblemUrl(object.optString("JIUAI_CHANGJIAN_WENTI"));
        setShareCourseVideoUrl(object.optString("SHARE_COURSE_VIDEO_URL"));
        // The fans-version tabs use their own MALL_HOME_TAB_FANS_* keys, so they can differ from
        // the standard tabs loaded above.
        setMallFansTabHomeUrl(object.optString("MALL_HOME_TAB_FANS_INDEX_URL"));
        setMallFansTabShopUrl(object.optString("MALL_HOME_TAB_FANS_SHOP_URL"));
        setMallHomeTabShoppingCartUrl(object.optString("MALL_HOME_TAB_SHOPPING_CART_URL"));
        setMallFansTabProductUrl(object.optString("MALL_HOME_TAB_CATEGORY_URL"));
    }
}
