/*
 * Keeps the app's persisted settings in one private SharedPreferences file and an in-memory LRU
 * cache of decoded images, both reached through the singleton that getInstance creates lazily.
 * Typed put and get wrappers sit under named accessors for server-supplied page addresses, badge
 * flags, order timestamps and per-day counters keyed to today's date. A separate path unpacks
 * binary messages: parseJsonMessage reads a type word, extractPayload copies or decompresses the
 * body, and parseJsonPayload turns it into a JSONObject. Each write that happens is committed at
 * once, so a getter called right after a setter sees the new value.
 */
package cc.ralnedor.mall.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import cc.ralnedor.mall.RalnedorApp;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.CommonData;
import cc.ralnedor.mall.utils.date.DateUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP的配置存储及操作
 *
 */
public class AppSettings {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AppSettings instance;

    /**
     * Null until initPreferences runs, and every get and put dereferences it, so an instance made
     * with the public constructor must call initPreferences before use.
     */
    private SharedPreferences preferences;

    //图片缓存
    public LRUCache<String, BitmapDrawable> bitmapCache = null;

    public AppSettings() {
        // The cache capacity is computed once from free memory at construction and stays fixed for
        // the life of the instance.
        int cacheSize = computeCacheSize();
        bitmapCache = new LRUCache<String, BitmapDrawable>(cacheSize);
    }

    /**
     * AppSettings 静态对象
     *
     * @return
     */
    public static AppSettings getInstance() {
        // Creation and preference setup happen together here, so the shared instance is ready for
        // reads and writes when returned.
        if (instance == null) {
            instance = new AppSettings();
            instance.initPreferences();
        }

        return instance;
    }

    public void initPreferences() {
        // Mode 0 is Context.MODE_PRIVATE, and the file name is fixed, so every instance reads and
        // writes the same store.
        preferences = RalnedorApp.getContext().getSharedPreferences("RalnedorPreferences", 0);
    }

    /**
     * 存储字符串值到 SharedPreferences 中
     *
     * @param key : KEY 关键字
     * @param value : 值 字符串
     */
    public void putString(String key, String value) {
        // commit writes synchronously on the calling thread and its boolean result is ignored; the
        // other put methods work the same way.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 存放非空
     *
     * @param key : KEY 关键字
     * @param value : 值 字符串
     */
    public void putNonEmptyString(String key, String value) {
        // A blank value returns before any edit, so the key keeps what was stored earlier;
        // saveCommonData relies on this to keep old addresses when the server leaves a field
        // empty.
        if (TextUtil.isBlank(value)) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 存储布尔值到 SharedPreferences 中
     *
     * @param key : KEY 关键字
     * @param value : 值 布尔值
     */
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 存储整形值到 SharedPreferences 中
     *
     * @param key : KEY 关键字
     * @param value : 值 整形值
     */
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 存储长整形值到 SharedPreferences 中
     *
     * @param key : KEY 关键字
     * @param value : 值 长整形值
     */
    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 取屏幕分辨率
     *
     * @return
     */
    public int getScreenResolution() {
        // Returns 0 when the key was never stored; no method in this class writes it.
        return preferences.getInt("screenResolution", 0);
    }

    /**
     * 获取 SharedPreferences 存储为布尔值
     *
     * @param key : KEY 关键字
     * @param defaultValue : 默认值 布尔值
     * @return
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * 获取 SharedPreferences 存储为整形值
     *
     * @param key : KEY 关键字
     * @param defaultValue : 默认值 整形值
     * @return
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * 获取 SharedPreferences 存储为字符串值
     *
     * @param key : KEY 关键字
     * @param defaultValue : 默认值 字符串
     * @return
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * 获取 SharedPreferences 存储为长整形值
     *
     * @param key : KEY 关键字
     * @param defaultValue : 默认值 长整形值
     * @return
     */
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * 取出详细信息
     *
     * @param data
     * @param detailPos
     * @return
     */
    public byte[] extractPayload(byte[] data, int detailPos) {
        // Reads the block at detailPos as a 4-byte flag, then for flag 0 a 4-byte length and that
        // many raw bytes, otherwise a 4-byte plain length that is skipped, a 4-byte compressed
        // length and the compressed bytes passed to ByteUtils.decompress. Null data, a detailPos
        // at or past the end, or any length that runs past the array gives null.
        byte[] finalData = null;
        if (data != null && data.length > detailPos) {
            byte[] detailData = null;
            if (!hasBytes(data, detailPos, 4)) {
                return null;
            }
            // 压缩标记
            int flag = ByteUtils.readInt(data, detailPos);
            int pos;
            // 没压缩
            if (flag == 0) {
                // Uncompressed example: with detailPos 12 and a length word of 5, the length sits
                // at bytes 16..19 and bytes 20..24 are copied, so data must hold at least 25
                // bytes.
                pos = detailPos + 4;
                if (!hasBytes(data, pos, 4)) {
                    return null;
                }
                int realdatalen = ByteUtils.readInt(
                        data, pos);
                pos += 4;
                if (!hasBytes(data, pos, realdatalen)) {
                    return null;
                }
                detailData = new byte[realdatalen];
                System.arraycopy(data, pos, detailData, 0, realdatalen);
                finalData = detailData;
            } else {// 压缩了就解压
                // 读取明文长度（未使用）
                pos = detailPos + 4;
                // Both length words are bounds-checked in one step before either is read.
                if (!hasBytes(data, pos, 8)) {
                    return null;
                }
                // The result is discarded; pos simply steps over the plain-length word.
                ByteUtils.readInt(
                        data, pos);
                pos += 4;
                // 取压缩数据长度
                int len = ByteUtils.readInt(data, pos);
                pos += 4;
                if (!hasBytes(data, pos, len)) {
                    return null;
                }
                detailData = new byte[len];
                System.arraycopy(data, pos, detailData, 0, len);
                // Whatever ByteUtils.decompress returns, including for bad input, goes straight
                // back to the caller.
                finalData = ByteUtils.decompress(detailData);
            }
        }
        return finalData;
    }

    private static boolean hasBytes(byte[] data, int pos, int len) {
        // Comparing len with the room left after pos, rather than pos + len with the array length,
        // keeps a large len from overflowing the sum, and negative pos or len fail. Example:
        // length 10, pos 6, len 4 passes; len 5 fails.
        return pos >= 0 && len >= 0 && pos <= data.length && len <= data.length - pos;
    }

    private void putDrawable(String imgUrl, BitmapDrawable drawable) {
        // The entry is dropped silently when the drawable is null or the key is null or empty;
        // puts are serialised on the cache object.
        if (drawable != null) {
            if (imgUrl != null && imgUrl.length() > 0) {
                synchronized (bitmapCache) {
                    bitmapCache.put(imgUrl, drawable);
                }
            }
        }
    }


    /**
     * 缓存图片的字节码
     *
     * @param data : 字节码
     * @param len : 长度
     * @param imgUrl : 图片的链接
     */
    public void cacheImageBytes(byte data[], int len, String imgUrl) {
        // 缓存
        InputStream itemImg = new ByteArrayInputStream(data, 0, len);
        // The BitmapDrawable constructor decodes the stream immediately, which is why the stream
        // can be closed on the next step.
        BitmapDrawable bd = new BitmapDrawable(itemImg);
        try {
            itemImg.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        putDrawable(imgUrl, bd);
    }

    /**
     * 缓存bitmap图片
     *
     * @param bitmap
     * @param imgUrl
     */
    public void cacheBitmap(Bitmap bitmap, String imgUrl) {
        // A null bitmap or URL skips caching; an empty URL is rejected later by putDrawable.
        if (bitmap == null || imgUrl == null) {
            return;
        }
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        putDrawable(imgUrl, bd);
    }

    /**
     * @param imgUrl : 图片的链接
     * @return
     */
    public Bitmap getCachedBitmap(String imgUrl) {
        Bitmap bitmap = null;
        // Returns null when the URL has no cached drawable.
        BitmapDrawable drawable = bitmapCache.get(imgUrl);

        if (drawable != null) {
            bitmap = drawable.getBitmap();
        }

        return bitmap;
    }

    // 将字节数据按UTF-8组装成JSON对象，detailPos未使用
    public JSONObject parseJsonPayload(byte data[], int detailPos) throws UnsupportedEncodingException, JSONException {
        String contentData = null;
        JSONObject jsonObject = null;
        // A null array throws from the String constructor; an empty array gives an empty string
        // and a null result instead of an exception, while malformed text throws JSONException.
        contentData = new String(data, "utf-8");

        if (contentData.length() > 0) {
            jsonObject = new JSONObject(contentData);
        }

        return jsonObject;
    }

    /**
     * 获取手机剩余内存（KB）
     *
     * @return
     */
    private float getAvailableMemoryMb() {
        ActivityManager am = (ActivityManager) RalnedorApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // The long division turns the byte count into kilobytes before widening to float, so the
        // value is in KB, not MB.
        return mi.availMem / 1024L;
    }

    /**
     * 计算文件 LruCache 的大小
     *
     * @return
     */
    public int computeCacheSize(){
        // 50 is the fallback when the memory query throws.
        int rs = 50;
        try {
            float availableMemoryMb = getAvailableMemoryMb();
            // The kilobyte figure divided by 100 is bucketed: 90 or more gives 80, 80 to 89 gives
            // 70, 70 to 79 gives 60, anything lower gives 50. With 1 GiB free, 1048576 KB / 100 =
            // 10485, so the result is 80; any device with at least 9000 KB free lands there.
            rs = (int) (availableMemoryMb / 100);
            if (rs >= 90) {
                rs = 80;
            } else if (rs >= 80) {
                rs = 70;
            } else if (rs >= 70) {
                rs = 60;
            } else {
                rs = 50;
            }
        } catch (Exception e) {
            rs = 50;
        }

        return rs;
    }

    /**
     * 取消息类型
     *
     * @param data
     * @return
     */
    public int getPayloadType(byte[] data) {
        int offset = 8;
        // The type word sits at bytes 8..11, so the array must hold at least 12 bytes; nothing
        // here checks that.
        int type = ByteUtils.readInt(data, offset);
        return type;
    }

    public JSONObject parseJsonMessage(byte[] data) throws UnsupportedEncodingException, JSONException {
        // Only type 0 is treated as JSON. Its payload block starts at offset 12, right after the
        // type word, and goes through extractPayload, then parseJsonPayload; other types or a
        // malformed block return null.
        int msgType = getPayloadType(data);
        JSONObject jsonObject = null;
        if (msgType != 0) { //非json包
            return null;
        }
        byte[] info = extractPayload(data, 12);
        if (info == null) {
            return null;
        }
        jsonObject = parseJsonPayload(info, 0);
        return jsonObject;
    }

    /**
     * 初始化时 清除 files 目录下的apk文件及 shared_prefs 下面的旧配置文件
     *
     * @param context
     */
    public void clearOldFiles(Context context){
        // Any exception stops the rest of the cleanup and is only printed.
        try {
            final File oldFile = context.getFilesDir();
            if (oldFile != null && oldFile.exists() && oldFile.isDirectory()) {
                File[] files = oldFile.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        // Only names ending in .apk are deleted; other files and subfolders stay.
                        if (filename.endsWith(".apk")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                for (File f : files) {
                    f.delete();
                }
            }

            // 原shared_prefs
            File oldSP = new File("/data/data/" + NetRequestSender.getPackageName(context)
                    + "/shared_prefs/");
            // The prefs folder path is built from the package name, and only files whose names
            // start with the prefix below are deleted, so the current RalnedorPreferences file is
            // kept.
            if (oldSP.isDirectory()) {
                File[] files = oldSP.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.startsWith("Ralnedor-gcw-android")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                for (File f : files) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存常用数据对象
     *
     * @param commonData : 常用数据对象
     */
    public void saveCommonData(CommonData commonData){
        // A null object does nothing. Most fields go through putNonEmptyString, so a blank field
        // keeps the address stored earlier.
        if (commonData == null) {
            return;
        }
        // 保存关于我们地址
        putNonEmptyString("COMMONS_ABOUTUS_URL",
                commonData.getAboutUsUrl());
        // 保存我的建议地址
        putNonEmptyString("COMMONS_ADVISE_URL", commonData.getAppAdviseUrl());
        // 保存我的专区地址
        putNonEmptyString("COMMONS_MY_ZONE_URL", commonData.getMyZoneUrl());
        // 保存我的关注地址
        putNonEmptyString("COMMONS_MY_ATTENTION_URL", commonData.getUserAttentionUrl());
        // 保存我的粉丝地址
        putNonEmptyString("COMMONS_MY_FANS_URL", commonData.getUserFansUrl());
        // 保存我的朋友地址
        putNonEmptyString("COMMONS_MY_FRIEND_URL", commonData.getUserFriendUrl());
        // 我的鲜花地址
        putNonEmptyString("COMMONS_MY_FLOWER_URL", commonData.getMyFlowerUrl());
        // 我的积分地址
        putNonEmptyString("COMMONS_MY_COIN_URL", commonData.getMyCoinUrl());
        // 积分商城地址
        putNonEmptyString("COMMONS_COIN_MALL_URL", commonData.getCoinMallUrl());
        // 精品APP
        putNonEmptyString("COMMONS_BOUTIQUE_APP_URL", commonData.getBoutiqueappUrl());
        // 砸蛋领积分url
        putNonEmptyString("COMMONS_EGG_URL", commonData.getEggUrl());
        // 产品介绍
        putNonEmptyString("COMMONS_INTRODUCE_URL",
                commonData.getIntroduceUrl());
        // 五星好评url
        putNonEmptyString("STORE_GOOD_COMMENT_URL",
                commonData.getGoodCommentPR());
        // 保存cookieDomains配置
        putNonEmptyString("cookieDomains",
                commonData.getCookeDomains());
        // 协议正则
        putNonEmptyString("schemeRegex", commonData.getSchemeRegex());
        // 积分任务页面url
        putNonEmptyString("COMMONS_COIN_TASK_URL", commonData.getCoinTaskUrl());

        // 用户协议
        putNonEmptyString("COMMONS_USER_AGREEMENT_URL",
                commonData.getUserAgreementUrl());

        // 保存配置html5页面
        putNonEmptyString("MALL_HOME_TAB_MY_URL", commonData.getMallTabMyUrl());
        putNonEmptyString("MALL_HOME_TAB_SHOP_URL", commonData.getMallTabShopUrl());
        putNonEmptyString("MALL_HOME_TAB_INDEX_URL", commonData.getMallTabHomeUrl());
        putNonEmptyString("MALL_HOME_TAB_FANS_SHOP_URL", commonData.getMallFansTabShopUrl());
        putNonEmptyString("MALL_HOME_TAB_FANS_PRODUCT_URL", commonData.getMallFansTabProductUrl());
        putNonEmptyString("MALL_HOME_TAB_FANS_INDEX_URL", commonData.getMallFansTabHomeUrl());

        // 购物车url
        putNonEmptyString("MALL_HOME_TAB_SHOPPING_CART_URL", commonData.getMallHomeTabShoppingCartUrl());

        // 申请分销上页面
        putNonEmptyString("MALL_APPLY_DISTRIBUTOR_URL", commonData.getMallApplyDistributorUrl());

        // 常见问题页面
        String commonProblemUrl = commonData.getCommonProblemUrl();
        // The last three fields use putString instead, so empty values are written as well;
        // SharedPreferences treats a null string as removing the key, which makes the getter fall
        // back to its default.
        putString("COMMONS_JIUAI_CHANGJIAN_WENTI_URL", commonProblemUrl);

        // 未登录状态观看视频，每日获得的金币数
        String unloginWatchVideoGainCoin = String.valueOf(commonData.getUnloginWatchVideoGainCoin());
        // Stored as text via String.valueOf, so a reader has to parse it back into a number.
        putString("UNLOGIN_WATHC_VIDEO_GAIN_COIN", unloginWatchVideoGainCoin);

        // 分享给好友的视频地址
        String shareVideoUrl = commonData.getShareCourseVideoUrl();
        putString("SHARE_COURSE_VIDEO_URL", shareVideoUrl);
    }

    /**
     * 取注册默认域名
     *
     * @return
     */
    public String getDefaultDomain() {
        // Each URL getter returns the stored value, or its built-in default when the key was never
        // written.
        return getString(
                "app_default_domin",
                "https://api.shop.example/");
    }

    /**
     * 取关于我们地址
     *
     * @return
     */
    public String getAboutUsUrl() {
        return getString(
                "COMMONS_ABOUTUS_URL",
                "http://m.shop.example/aboutus.html");
    }

    /**
     * 取建议地址
     *
     * @return
     */
    public String getAdviseUrl() {
        return getString(
                "COMMONS_ADVISE_URL",
                "http://m.shop.example/app_advise.html");
    }

    /**
     * 取精品应用地址
     *
     * @return
     */
    public String getBoutiqueAppUrl() {
        return getString(
                "COMMONS_BOUTIQUE_APP_URL",
                "http://m.shop.example/boutiqueapp.html");
    }

    /**
     * 取五星好评地址
     *
     * @return
     */
    public String getGoodCommentUrl() {
        // The default ends at the id parameter; nothing here appends a package name.
        return getString("STORE_GOOD_COMMENT_URL",
                "market://details?id=");
    }

    /**
     * 取cookie配置
     *
     * @return
     */
    public String getCookieDomains() {
        // Domains are joined with @ in one string; splitting is left to the caller.
        return getString("cookieDomains",
                ".shop.example@.mall.example@.store.example");
    }

    /**
     * 跳转正则
     *
     * @return
     */
    public String getSchemeRegex() {
        // A link matches when it starts with one of the listed schemes; saveCommonData can replace
        // the pattern with a server-supplied one.
        return getString("schemeRegex", "^(lwt://|lwtmall://|weixin://|alipay://).*");
    }

    /**
     * 用户协议
     *
     * @return
     */
    public String getUserAgreementUrl() {
        // Empty when unset, so callers must handle an empty address.
        return getString("COMMONS_USER_AGREEMENT_URL", "");
    }

    /**
     * 取常见问题页面
     *
     * @return
     */
    public String getFaqUrl() {
        return getString("COMMONS_JIUAI_CHANGJIAN_WENTI_URL",
                "https://article.shop.example/art-3575.html?sign=YOUR_SIGN");
    }

    /**
     * 获取课程视频地址
     *
     * @return
     */
    public String getShareVideoUrl() {
        return getString("SHARE_COURSE_VIDEO_URL", "http://cdn.shop.example/mall_app_share_pic.mp4");
    }

    /***
     * 设置主页--首页按钮标记
     *
     * @param flag 1 显示标记，0 不显示
     */
    public void setHomeSignShow(int flag) {
        // Written by setHomeFlag; the sign setters below store the same 1/0 badge value under
        // their own keys.
        putInt("IS_HOME_SIGN_SHOW", flag);
    }

    /***
     * 设置主页--分类按钮被选中
     *
     * @param flag
     */
    public void setShopSignShow(int flag) {
        putInt("IS_SHOP_SIGN_SHOW", flag);
    }

    /***
     * 设置主页--购物车按钮被选中
     *
     * @param flag
     */
    public void setShoppingCartSignShow(int flag) {
        putInt("IS_SHOPPINGCART_SIGN_SHOW", flag);
    }

    /***
     * 设置主页--发现按钮被选中
     *
     * @param flag
     */
    public void setDiscoverSignShow(int flag) {
        putInt("IS_DISCOVER_SIGN_SHOW", flag);
    }

    /***
     * 设置主页--晒单按钮被选中
     *
     * @param flag
     */
    public void setShowSignShow(int flag) {
        putInt("IS_SHOW_SIGN_SHOW", flag);
    }

    /***
     * 设置主页--个人账号按钮被选中
     *
     * @param flag
     */
    public void setMeSignShow(int flag) {
        putInt("IS_ME_SIGN_SHOW", flag);
    }

    /***
     * 设置主页--商城首页时间标识
     *
     * @param flag
     */
    public void setHomeCoinSignShow(int flag) {
        putInt("IS_HOME_COIN_SIGN_SHOW", flag);
    }

    /***
     * 设置未读消息数目
     *
     * @param count
     */
    public void setUnreadMsgCount(int count) {
        putInt("UNREAD_MSG_COUNT", count);
    }

    /***
     * 设置common最后一个时间
     *
     * @param time
     */
    public void setCommonLastTime(long time) {
        putLong("COMMON_LASTTIME", time);
    }

    /**
     * 设置UC信息最后一个时间
     *
     * @param time
     */
    public void setUcInfoLastTime(long time) {
        putLong("UC_INFO_LASTTIME", time);
    }

    /***
     * 设置官方消息最后时间
     *
     * @param time
     */
    public void setOfficialMsgLastTime(long time) {
        putLong("OFFICIALMSG_LASTTIME", time);
    }

    /***
     * 获取common最后一个时间
     *
     * @return
     */
    public long getCommonLastTime() {
        // 0 means no time has been stored yet; the other timestamp getters use the same default.
        return getLong("COMMON_LASTTIME", 0);
    }

    /***
     * 获取未读消息数目
     *
     * @return
     */
    public int getUnreadMsgCount() {
        return getInt("UNREAD_MSG_COUNT", 0);
    }

    /***
     * 获取官方消息最后一次时间
     *
     * @return
     */
    public long getOfficialMsgLastTime() {
        return getLong("OFFICIALMSG_LASTTIME", 0);
    }

    /***
     * 设置未读消息内容
     *
     * @param content
     */
    public void setUnreadMsgContent(String content) {
        putString("COMMON_UNREAD_MSG_CONTENT", content);
    }

    /***
     * 设置未读消息链接
     *
     * @param url
     */
    public void setUnreadMsgUrl(String url) {
        putString("COMMON_UNREAD_MSG_URL", url);
    }

    /**
     * 清除未读消息
     */
    public void clearUnreadMsg() {
        // Both keys are set to empty instead of being removed, and hasUnreadMsg reads that as no
        // message.
        putString("COMMON_UNREAD_MSG_CONTENT", "");
        putString("COMMON_UNREAD_MSG_URL", "");
    }

    /**
     * 获取未读消息
     *
     * @return
     */
    public String getUnreadMsgContent() {
        return getString("COMMON_UNREAD_MSG_CONTENT", "");
    }

    /**
     * 获取未读链接
     *
     * @return
     */
    public String getUnreadMsgUrl() {
        return getString("COMMON_UNREAD_MSG_URL", "");
    }

    /**
     * 是否有未读消息
     *
     * @return True有  False无
     */
    public boolean hasUnreadMsg() {
        // The two values are joined before the blank check, so text in either one makes this true.
        return !TextUtil.isBlank(getString("COMMON_UNREAD_MSG_CONTENT", "") + getString("COMMON_UNREAD_MSG_URL", ""));
    }

    /**
     * 取Timestamp(index)
     *
     * @return
     */
    public long getLastShopOrderWaitPayTime() {
        // Each getter and setter pair below shares one key from MainConstants, and the getter
        // returns 0 until its setter has run.
        return getLong(MainConstants.lastShopOrderWaitPayTime, 0);
    }

    /**
     * 设置Timestamp(index)
     */
    public void setLastShopOrderWaitPayTime(long time) {
        putLong(MainConstants.lastShopOrderWaitPayTime, time);
    }

    /**
     * 取Timestamp(index)
     *
     * @return
     */
    public long getLastShopOrderWaitDeliverTime() {
        return getLong(MainConstants.lastShopOrderWaitDeliverTime, 0);
    }

    /**
     * 设置Timestamp(index)
     */
    public void setLastShopOrderWaitDeliverTime(long time) {
        putLong(MainConstants.lastShopOrderWaitDeliverTime, time);
    }

    /**
     * 取Timestamp(index)
     *
     * @return
     */
    public long getLastShopOrderFinishTime() {
        return getLong(MainConstants.lastShopOrderFinishTime, 0);
    }

    /**
     * 设置Timestamp(index)
     */
    public void setLastShopOrderFinishTime(long time) {
        putLong(MainConstants.lastShopOrderFinishTime, time);
    }

    /**
     * 取Timestamp(index)
     *
     * @return
     */
    public long getLastShopOrderRefundTime() {
        return getLong(MainConstants.lastShopOrderrefundTime, 0);
    }

    /**
     * 设置Timestamp(index)
     */
    public void setLastShopOrderRefundTime(long time) {
        putLong(MainConstants.lastShopOrderrefundTime, time);
    }

    /**
     * 取Timestamp(me)
     *
     * @return
     */
    public long getServerTimeOffset() {
        // Read and written under the lastSystemServiceTimeLead key; 0 when unset.
        return getLong(MainConstants.lastSystemServiceTimeLead, 0);
    }

    /**
     * 设置Timestamp(me)
     */
    public void setServerTimeOffset(long time) {
        putLong(MainConstants.lastSystemServiceTimeLead, time);
    }

    /**
     * 取Timestamp(me)
     *
     * @return
     */
    public long getLastMeOrderWaitPayTime() {
        return getLong(MainConstants.lastMeOrderWaitPayTime, 0);
    }

    /**
     * 设置Timestamp(me)
     */
    public void setLastMeOrderWaitPayTime(long time) {
        putLong(MainConstants.lastMeOrderWaitPayTime, time);
    }

    /**
     * 取Timestamp(me)
     *
     * @return
     */
    public long getLastMeOrderDeliverTime() {
        return getLong(MainConstants.lastMeOrderDeliverTime, 0);
    }

    /**
     * 设置Timestamp(me)
     */
    public void setLastMeOrderDeliverTime(long time) {
        putLong(MainConstants.lastMeOrderDeliverTime, time);
    }

    /**
     * 取Timestamp(me)
     *
     * @return
     */
    public long getLastMeOrderReceiveTime() {
        return getLong(MainConstants.lastMeOrderReceiveTime, 0);
    }

    /**
     * 设置Timestamp(me)
     */
    public void setLastMeOrderReceiveTime(long time) {
        putLong(MainConstants.lastMeOrderReceiveTime, time);
    }

    /**
     * 取Timestamp(me)
     *
     * @return
     */
    public long getLastMeOrderCommentTime() {
        return getLong(MainConstants.lastMeOrderCommentTime, 0);
    }

    /**
     * 设置Timestamp(me)
     */
    public void setLastMeOrderCommentTime(long time) {
        putLong(MainConstants.lastMeOrderCommentTime, time);
    }

    /**
     * 取Timestamp(me)
     *
     * @return
     */
    public long getLastMeOrderRefundTime() {
        return getLong(MainConstants.lastMeOrderRefundTime, 0);
    }

    /**
     * 设置Timestamp(me)
     */
    public void setLastMeOrderRefundTime(long time) {
        putLong(MainConstants.lastMeOrderRefundTime, time);
    }

    public void setHomeFlag(String flag) {
        // Badge rule: a non-blank flag that differs from the stored one is saved and turns the
        // home badge on, the same non-blank flag again turns it off, and a blank flag changes
        // nothing. Example: with a stored, a call with b stores b and sets 1, and a second call
        // with b sets 0.
        if (!TextUtil.isBlank(flag)
                && getString("HOME_FLAG", "").equals(flag) == false) {
            putString("HOME_FLAG", flag);
            this.setHomeSignShow(1);
        } else if (!TextUtil.isBlank(flag)) {
            this.setHomeSignShow(0);
        }
    }

    public void setShopFlag(String flag) {
        // Same rule as setHomeFlag, using SHOP_FLAG and the shop badge.
        if (!TextUtil.isBlank(flag)
                && getString("SHOP_FLAG", "").equals(flag) == false) {
            putString("SHOP_FLAG", flag);
            this.setShopSignShow(1);
        } else if (!TextUtil.isBlank(flag)) {
            this.setShopSignShow(0);
        }
    }

    public void setShoppingCartFlag(String flag) {
        // Same rule as setHomeFlag, using SHOPPINGCART_FLAG and the cart badge.
        if (!TextUtil.isBlank(flag)
                && getString("SHOPPINGCART_FLAG", "").equals(flag) == false) {
            putString("SHOPPINGCART_FLAG", flag);
            this.setShoppingCartSignShow(1);
        } else if (!TextUtil.isBlank(flag)) {
            this.setShoppingCartSignShow(0);
        }
    }

    public void setDiscoverFlag(String flag) {
        // Same rule as setHomeFlag, using DISCOVER_FLAG and the discover badge.
        if (!TextUtil.isBlank(flag)
                && getString("DISCOVER_FLAG", "").equals(flag) == false) {
            putString("DISCOVER_FLAG", flag);
            this.setDiscoverSignShow(1);
        } else if (!TextUtil.isBlank(flag)) {
            this.setDiscoverSignShow(0);
        }

    }

    public void setShowFlag(String flag) {
        // Same rule as setHomeFlag, using SHOW_FLAG and the show badge.
        if (!TextUtil.isBlank(flag)
                && getString("SHOW_FLAG", "").equals(flag) == false) {
            putString("SHOW_FLAG", flag);
            this.setShowSignShow(1);
        } else if (!TextUtil.isBlank(flag)) {
            this.setShowSignShow(0);
        }
    }

    public void setMeFlag(String flag) {
        // Same rule as setHomeFlag, using ME_FLAG and the me badge.
        if (!TextUtil.isBlank(flag)
                && getString("ME_FLAG", "").equals(flag) == false) {
            putString("ME_FLAG", flag);
            this.setMeSignShow(1);
        } else if (!TextUtil.isBlank(flag)) {
            this.setMeSignShow(0);
        }
    }

    //视频是否自动播放
    public void setAutoPlay(boolean autoPlay) {
        putBoolean("AUTO_PLAY", autoPlay);
    }

    public boolean isAutoPlay() {
        // Auto play stays on until setAutoPlay(false) is stored.
        return getBoolean("AUTO_PLAY", true);
    }

    // 今天的日期, yyyy-MM-dd
    private static String today() {
        return DateUtils.formatDate(DateUtils.getCurrentCalendar().getTime());
    }

    /**
     * 今日达标观看次数: the count is kept with its day, so a new day starts again at 0.
     */
    public int getTodayPlayVideoStandardCount() {
        // The date stored with the count is compared to today. A mismatch, including a date that
        // was never set, reads as 0 without clearing the stored count.
        if (!today().equals(getString("PLAY_VIDEO_STANDARD_DATE", "")))
            return 0;
        return getInt("PLAY_VIDEO_STANDARD_COUNT", 0);
    }

    public void increaseTodayPlayVideoStandardCount() {
        // The count starts from today's value, not the raw stored one, so the first call of a new
        // day writes 1. Example: date yesterday and count 5 give 0 + 1, then today's date and 1
        // are stored.
        int count = getTodayPlayVideoStandardCount() + 1;
        putString("PLAY_VIDEO_STANDARD_DATE", today());
        putInt("PLAY_VIDEO_STANDARD_COUNT", count);
    }

    // Three standard plays make the day's watch task.
    public boolean isTodayPlayVideoStandardDone() {
        // After the third increase today this becomes true, and it stays true until the date
        // changes.
        return getTodayPlayVideoStandardCount() >= 3;
    }

    /**
     * 今天是否已提示过登录: true once setPrompted ran today.
     */
    public boolean hasPrompted() {
        return today().equals(getString("LOGIN_TIP_DATE", ""));
    }

    public void setPrompted() {
        putString("LOGIN_TIP_DATE", today());
    }

    // 今天剩余的登录提示次数, one a day
    public int getLoginTipCount() {
        // Returns 1 until setPrompted stores today's date, then 0 until the date changes.
        return hasPrompted() ? 0 : 1;
    }

    // 舞友秀列表的获取时间
    public void saveGetTime(long time) {
        // Nothing in this class reads this key back.
        putLong("SHOW_LIST_GET_TIME", time);
    }

}
