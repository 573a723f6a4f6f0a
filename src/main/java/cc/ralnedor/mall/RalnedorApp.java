/*
 * Application object that sets up the push, analytics and chat SDKs when the process starts, and
 * reports app lifecycle events to the server. onCreate runs the SDK initializers. Outside the
 * picture process it then registers activity callbacks that count started activities to detect
 * when the app moves between foreground and background. Those moves, push device tokens and
 * notification clicks all become JSON bodies passed to sendRequest, which puts a NetRequest at the
 * head of the TaskManager queue. The static instance, set in the constructor, gives the rest of
 * the app an application Context.
 */
package cc.ralnedor.mall;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.util.Log;

import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.StartAdActivity;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.constants.StatistEnum;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.network.TaskManager;
import cc.ralnedor.mall.param.CommonParam;
import cc.ralnedor.mall.param.NotifyClickParam;
import cc.ralnedor.mall.param.PushCidTokenParam;
import cc.ralnedor.mall.result.BaseResult;
import cc.ralnedor.mall.utils.ActivityUtils;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.NetRequestSender;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.user.UserSession;

import cn.xiaoneng.uiapi.f;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONException;
import org.json.JSONObject;

public class RalnedorApp extends Application {

	public int launchType = 1;

	/** 当前处于启动状态的Activity数量 */
	public int activityCount;

	/** 应用最近一次切到后台的时间 */
	private long backgroundTime = 0L;

	/**
	 * Set in the constructor rather than onCreate, so it is non-null as soon as the Application
	 * exists; it works as a Context only after attachBaseContext has attached the base.
	 */
	public static RalnedorApp instance;

	public RalnedorApp(){
		instance = this;
	}

	public static Context getContext(){
		return instance;
	}

	@Override
	public void onCreate(){
		super.onCreate();

		Log.d("test","RalnedorApp");
		initUmeng();

		this.initTalkingData();
		initChat();

		// Lifecycle callbacks need API 14; on older devices activityCount stays 0 and no open or
		// close reports or start ads happen.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			String processName = getCurrentProcessName(instance);
			// The callbacks are skipped only in the process with exactly this name; if the name
			// lookup returns null, equals is false and they are registered.
			if(!"cc.ralnedor.gcw:picture".equals(processName)){
				registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks(){
					@Override
					public void onActivityCreated(Activity activity, Bundle savedInstanceState){
					}

					@Override
					public void onActivityStarted(Activity activity){
						// The count goes from 0 to 1 only when the first activity starts, so
						// moving between screens does not report, because the next activity starts
						// before the previous one stops.
						activityCount++;
						if(activityCount == 1){
							reportAppOperate(1);

							// 在后台超过30秒后回到前台时显示启动广告
							if(backgroundTime > 0 && System.currentTimeMillis() - backgroundTime > 30000L){
								Intent intent = new Intent(getApplicationContext(), StartAdActivity.class);
								// NEW_TASK is required because the start comes from the
								// Application context, not from an Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}
					}

					@Override
					public void onActivityResumed(Activity activity){
					}

					@Override
					public void onActivityPaused(Activity activity){
					}

					@Override
					public void onActivityStopped(Activity activity){
						activityCount--;
						// The last started activity has stopped: report a close and record the
						// time for the 30-second check above.
						if(activityCount == 0){
							reportAppOperate(2);
							backgroundTime = System.currentTimeMillis();
						}
					}

					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle outState){
					}

					@Override
					public void onActivityDestroyed(Activity activity){
					}
				});
			}
		}
	}

	private void initUmeng(){
		//第二个参数是appKey，第三个参数是channel，第四个参数是设备类型，第五个参数是推送密钥
		UMConfigure.init(this,"YOUR_UMENG_APPKEY","D1023",UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET");
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);

		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

		UMConfigure.setLogEnabled(true);
		// This local name shadows the static field instance; inside this method it refers to the
		// PushAgent.
		PushAgent instance = PushAgent.getInstance(this);
		// Registration is asynchronous; onSuccess uploads the token bound to the current user id,
		// and failures are ignored.
		instance.register(new IUmengRegisterCallback(){

			@Override
			public void onSuccess(String deviceToken){
				Log.d("test","UmengDeviceToken=" + deviceToken);
				PushCidTokenParam tokenParam = new PushCidTokenParam();
				tokenParam.setUserId(UserSession.getInstance().getUserId());
				tokenParam.setDeviceToken(deviceToken);
				sendRequest(tokenParam.toJson().toString(),"common/putdevicetoken.json");
			}

			@Override
			public void onFailure(String s, String s1){

			}
		});

		// A registration id already cached from an earlier run is uploaded right away, so the
		// server may receive the same token twice: once here and once from onSuccess.
		if(TextUtil.isNotBlank(instance.getRegistrationId())){
			PushCidTokenParam param = new PushCidTokenParam();
			param.setUserId(UserSession.getInstance().getUserId());
			param.setDeviceToken(instance.getRegistrationId());
			Log.d("test",param.toJson().toString());
			this.sendRequest(param.toJson().toString(),"common/putdevicetoken.json");
		}
		Log.d("test","UmengDeviceToken=" + instance.getRegistrationId());
		instance.setDisplayNotificationNumber(0);
		// The field initializer has already run by the time onCreate calls this, so the handler
		// passed here is non-null.
		instance.setNotificationClickHandler(notificationClickHandler);

		// The vendor push channels are registered after the Umeng agent is set up; the Huawei
		// registration takes no id or key here.
		MiPushRegistar.register(this, "YOUR_XIAOMI_APP_ID","YOUR_XIAOMI_APP_KEY");
		HuaWeiRegister.register(this);
		MeizuRegister.register(this, "YOUR_MEIZU_APP_ID","YOUR_MEIZU_APP_KEY");

	}

	UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
		@Override
		public void dealWithCustomAction(Context context, UMessage msg){

			// msg.custom is the JSON payload parsed by handleNotificationClick; a blank value is
			// dropped there.
			handleNotificationClick(msg.custom);

		}
	};

	private void initChat(){
		//初始化
		f.b().a(this, "YOUR_XIAONENG_SITE_ID", "YOUR_XIAONENG_SDK_KEY");
		f.c().c().a(this, true);
	}

	private void initTalkingData(){
		TCAgent.LOG_ON = true;
		TCAgent.init(this,"YOUR_TALKINGDATA_APP_ID","D1023");
		TCAgent.setReportUncaughtExceptions(true);
	}

	/**
	 * Finds this process's name by matching its pid among the running app processes, and returns
	 * null when no entry matches.
	 */
	String getCurrentProcessName(Context context){
		int pid = Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for(ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()){
			if(appProcess.pid == pid){
				return appProcess.processName;
			}
		}
		return null;
	}



	/**
	 * Turns the payload into a URL. Path /scheme uses params.schemeUrl, and path /web uses
	 * params.url and params.ifShare (default 0). For example
	 * {"path":"/web","params":{"url":"u","ifShare":1}} gives url u and ifShare 1. Any other path,
	 * a missing params object or invalid JSON leaves url empty and ifShare 0.
	 */
	public void handleNotificationClick(String ext){

		if(TextUtil.isBlank(ext)){
			return;
		}

		NotifyClickParam param = new NotifyClickParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setStatisticKey(StatistEnum.S0000002.getKey());
		param.setExt(ext);

		Log.d("test",param.toJson().toString());

		// The statistic is queued before parsing, so it is sent even when ext is not valid JSON.
		sendRequest(param.toJson().toString(),"common/statistic.json");

		String url = "";
		int ifShare = 0;
		JSONObject jsonObject = null;
		try{

			jsonObject = new JSONObject(ext);
			String path = jsonObject.optString("path");
			JSONObject params = jsonObject.optJSONObject("params");

			if(TextUtil.isNotBlank(path) && params != null){
				if("/scheme".equals(path)){
					url = params.optString("schemeUrl");
				}else if("/web".equals(path)){
					url = params.optString("url");
					ifShare = params.optInt("ifShare",0);
				}

			}

		}catch(JSONException e){
			e.printStackTrace();
		}

		// When the app is in the background or no MainActivity exists, MainActivity is started
		// before the URL is opened; NEW_TASK is needed because the start comes from an Application
		// context.
		if(!ActivityUtils.isAppForeground(this) || MainActivity.instance == null){//后台打开新主页

			Intent intent = new Intent(this,MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		UrlUtil.openUrl(this,url,ifShare);


	}

	/** 操作类型{1:启动应用；2:关闭应用} */
	private void reportAppOperate(int type){
		CommonParam param = new CommonParam();
		param.setOperateType(type);

		// Only launches carry an open counter: the stored value (default 1) is sent and then
		// incremented, so the first launch sends 1 and stores 2, and the next sends 2.
		if(type == 1){
			int count = AppSettings.getInstance().getInt(MainConstants.commonOpenCount,1);
			param.setOpenCount(count);

			AppSettings.getInstance().putInt(MainConstants.commonOpenCount,count+1);
		}

		Log.d("test",param.toJson().toString());

		this.sendRequest(param.toJson().toString(),"common/operateapp.json");
	}

	protected Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case 1001:
					NetRequest task = (NetRequest) msg.obj;
					BaseResult result = task.result;

					break;
			}
		}
	};

	/**
	 * key is the JSON request body and path is the endpoint; requests go to the head of the queue
	 * and report no progress.
	 */
	protected void sendRequest(String key, String path){
		NetRequest netRequest = new NetRequest(handler);
		netRequest.extraPath = path;
		netRequest.type = MainConstants.NET_TASK_TYPE.CONTROL;
		netRequest.reportProgress = false;
		netRequest.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
		netRequest.key = key;
		enqueueTask(netRequest);
	}

	protected void enqueueTask(NetRequest netRequest){
		// The request is prepared before it is handed to TaskManager, so it is complete when it
		// enters the queue.
		NetRequestSender.prepare(netRequest);
		TaskManager.getInstance().enqueue(netRequest);
	}

	@Override
	protected void attachBaseContext(Context base){
		super.attachBaseContext(base);
		// MultiDex is installed here, before onCreate, so classes in secondary dex files can load
		// during SDK initialization.
		MultiDex.install(this);
	}
}
