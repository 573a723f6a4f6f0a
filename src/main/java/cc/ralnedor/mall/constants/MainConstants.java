/*
 * Application subclass that also holds external-storage paths, process-wide caches and string
 * keys. The path strings are built once, when the class loads, from
 * Environment.getExternalStorageDirectory(), so they reflect the storage root at that moment. The
 * caches are static, shared by the whole process and live until it ends. onCreate records the
 * running Application in a private static field.
 */
package cc.ralnedor.mall.constants;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Silences lint's warning about hard-coded SD card paths, since several constants below append
 * fixed segments such as /DCIM/.
 */
@SuppressLint("SdCardPath")
public class MainConstants extends Application {
	/** 拍照图片路径 */
	public static final String cameraDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
	public static final String dcimDir = Environment.getExternalStorageDirectory() + "/DCIM/";
	/** 广告图片路径 */
	public static final String adDir = Environment.getExternalStorageDirectory().getPath() + "/RalnedorMall/Ad/";
	public static final String shareDir = Environment.getExternalStorageDirectory().getPath() + "/RalnedorMall/Share/";
	public static final String meDir = Environment.getExternalStorageDirectory().getPath() + "/RalnedorMall/Me/";
	public static final String rootDir = Environment.getExternalStorageDirectory().getPath() + "/RalnedorMall/";
	/**
	 * A .nomedia file tells Android's media scanner to skip the RalnedorMall folder, keeping its
	 * images out of gallery apps.
	 */
	public static final String noMediaFile = Environment.getExternalStorageDirectory().getPath()
			+ "/RalnedorMall/" + ".nomedia";
	public static final String andFixDir = Environment.getExternalStorageDirectory().getPath()
			+ "/RalnedorMall/AndFix/" ;
	/**
	 * Sits under /Ralnedor/, a separate root from the RalnedorMall folders above.
	 */
	public static final String captureDir = Environment.getExternalStorageDirectory().getPath()
			+ "/Ralnedor/Capture/" ;  //捕捉文件目录

	/** 全局通过String缓存 */
	public static Map<String, String> shareImageCache = new HashMap<String, String>();
	/** 全局通过Map<String, String>缓存 */
	public static Map<String, Map<String, String>> shareDataCache = new HashMap<String, Map<String,String>>();
	/** 全局缓存对象 */
	public static Map<Integer, Object> objectCache = new HashMap<Integer, Object>();

	/**
	 * These strings are non-final, so they are not compile-time constants and any code may
	 * reassign them.
	 */
	public static String homeResultCache = "home_result_cache_60001035";
	public static String discoverResultCache = "discover_result_cache_60001035";
	public static String discoverCategoryResultCache = "discover_category_result_cache_60001035";
	public static String showTopicResultCache = "show_topic_result_cache_60001035";
	public static String showListResultCache = "show_list_result_cache_60001035";
	public static String videoExpertResultCache = "video_expert_result_cache_60001035";

	public static String startAdCache = "start_ad_cache_60001035";
	public static String startAdShownub = "start_ad_shownub_60001035";
	public static String searchHotCache = "search_hot_cache";

	public static String commonOpenCount = "common_open_count";
	public static String commonDid = "common_did";
	public static String userManagers = "userManagers";
	public static String meTopManagers = "meTopManagers";
	public static String shopManagers = "shopManagers";

	/** 小店各个请求更新时间 */
	public static String lastShopOrderWaitPayTime = "lastShopOrderWaitPayTime";
	public static String lastShopOrderWaitDeliverTime = "lastShopOrderWaitDeliverTime";
	public static String lastShopOrderFinishTime = "lastShopOrderFinishTime";
	public static String lastShopOrderrefundTime = "lastShopOrderrefundTime";
	public static String lastSystemServiceTimeLead = "lastSystemServiceTimeLead";

	public static String lastMeOrderWaitPayTime = "lastMeOrderWaitPayTime";
	public static String lastMeOrderDeliverTime = "lastMeOrderDeliverTime";
	public static String lastMeOrderReceiveTime = "lastMeOrderReceiveTime";
	public static String lastMeOrderCommentTime = "lastMeOrderCommentTime";
	public static String lastMeOrderRefundTime = "lastMeOrderRefundTime";

	public static String commonSendappsDate = "common_sendapps_date";

	public enum NET_TASK_TYPE {
		ALL,	// 图片和数据流
		IMAGE,	// 仅图片流
		DATA, 	// 仅数据流
		CONTROL // 仅管理业务
	}

	public enum NET_ADD_TYPE{
		ADD_ONORDER,
		ADD_INSERT2HEAD,
		ADD_CANCELPRE,
	}

	private static MainConstants instance;
	@Override
	public void onCreate() {
		super.onCreate();
		// Set when Android creates the Application, before any activity, and null until then.
		instance = this;
	}



}
