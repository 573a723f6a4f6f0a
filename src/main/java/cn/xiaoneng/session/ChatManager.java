/*
 * Holds process-wide chat state in a lazily created singleton and implements the init, open, UI
 * and listener APIs by delegating to CoreManager. startChat and initAndLogin set up tracking,
 * memory callbacks, the core SDK and push, and record the site id in settingId. Opening a chat
 * flows from openChatWithConfig through openChatWithClass and openChatInternal, which checks
 * storage permission and builds the plus-function list. It then reaches startSession, which starts
 * the chat in the core, stores and selects a ChatSession, and launches the chat activity. logout,
 * and loginOrResume when it does not resume, clear the session map and stop the push service
 * before the core call.
 */
package cn.xiaoneng.session;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.activity.ShowAlbumActivity;
import cn.xiaoneng.activity.ShowCameraActivity;
import cn.xiaoneng.activity.ValuationActivity;
import cn.xiaoneng.config.GlobalParam;
import cn.xiaoneng.core.ChatParams;
import cn.xiaoneng.core.CoreManager;
import cn.xiaoneng.tracking.Tracker;
import cn.xiaoneng.uiapi.BottomBarConfig;
import cn.xiaoneng.uiapi.ChatInitApi;
import cn.xiaoneng.uiapi.ChatListenerApi;
import cn.xiaoneng.uiapi.ChatOpenApi;
import cn.xiaoneng.uiapi.ChatUiApi;
import cn.xiaoneng.uiapi.ChatUiConfig;
import cn.xiaoneng.uiapi.EPlusFunctionType;
import cn.xiaoneng.uiapi.EmojiConfig;
import cn.xiaoneng.uiapi.FunctionConfig;
import cn.xiaoneng.uiapi.KeyboardConfig;
import cn.xiaoneng.uiapi.MessageListener;
import cn.xiaoneng.uiapi.NotificationCenter;
import cn.xiaoneng.uiapi.PlusFunction;
import cn.xiaoneng.uiapi.SdkListener;
import cn.xiaoneng.uiapi.StyleSetting;
import cn.xiaoneng.utils.Logger;
import cn.xiaoneng.utils.PreferenceStore;
import cn.xiaoneng.utils.SettingInfo;
import cn.xiaoneng.video.RecordVideoActivity;
import cn.xiaoneng.xpush.XPushManager;
import cn.xiaoneng.xpush.service.XPushService;

import com.xiaoneng.xnchatui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChatManager的具体实现
 */
public class ChatManager implements ChatInitApi, ChatOpenApi, ChatUiApi, ChatListenerApi {

	public int windowMode;
	public StyleSetting styleSetting;
	public BottomBarConfig bottomBar;
	public FunctionConfig functionConfig;
	public EmojiConfig emojiConfig;
	public KeyboardConfig keyboardConfig;
	public ChatUiConfig chatUi;
	
	public NotificationCenter pushManager;

	/**
	 * Returned by getChatActivityFor only when the requested session is the current one; assigned
	 * from outside through setChatActivity.
	 */
	private ChatActivity chatActivity = null;
	
	/**
	 * Replaced by startSession on every successful start, including silent and background starts;
	 * onTrimMemory reads it to decide whether to destroy sessions.
	 */
	private ChatSession currentSession = null;
	
	/**
	 * Keyed by settingId; emptied by logout and by loginOrResume whenever it logs in again.
	 */
	public Map<String, ChatSession> sessions = new HashMap<String, ChatSession>();
	
    public SettingInfo settingInfo = null;
	/**
	 * Reset to 0 by initAndLogin; passed to Tracker and to the activity as the "model" extra, and
	 * a value of 1 makes a silent start call switchModel(1).
	 */
	public int model = 0;
	
	/**
	 * Set to the site id by initAndLogin; loginOrResume only accepts stored uid info whose key
	 * equals this value.
	 */
	public String settingId = null;
	
	private String pendingId = null;
	
	public KeyguardManager keyguardManager = null;
	
	private int retryCount = 0;
	
	/**
	 * Passed as the config mode by startChat.
	 */
	private static int defaultModel = 0;
	/** 所有功能列表 */
	public List<PlusFunction> functionList = null;
	
	private static ChatManager instance = null;

	private ChatManager(){
		
	}
	
	/**
	 * Stamped just before the chat activity is launched; onTrimMemory does not destroy sessions
	 * within 2000 ms of it.
	 */
	private long lastOpenTime = 0l;
	
	public Context context;
	
	public int unreadCount = 0;
	public int pollCount = 0;
	
	public int retryLimit = 0;
	
	
	/**
	 * Creates the instance on first call and returns the same object afterwards.
	 */
	public static ChatManager getInstance()
	{
		if(instance == null)
		{
			instance = new ChatManager();
		}
		return instance;
	}
	
	/**
	 * Compares by identity, so a different ChatSession object with the same settingId yields null.
	 */
	public ChatActivity getChatActivityFor(ChatSession session){
		if(session == currentSession){
			return chatActivity;
		}else{
			return null;
		}
	}
	
	public void setChatActivity(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}
	
	/**
	 * Null sessions and null or blank ids are ignored; an existing entry for the same id is
	 * replaced.
	 */
	public void putSession(String settingId,ChatSession session){
		if(session == null)
			return;
		if(settingId == null || settingId.trim().length() == 0)
			return;
		sessions.put(settingId, session);
	}
	
	/**
	 * Null or blank ids give null; any other id gives a session, creating and caching an empty one
	 * on first request so later calls share it.
	 */
	public ChatSession getSession(String settingId){
		if(settingId == null || settingId.trim().length() == 0)
			return null;
		ChatSession session = sessions.get(settingId);
		if(session == null){
			session = new ChatSession(this, null, settingId, null,null,null, null);
			sessions.put(settingId, session);
		}
		return session;
	}
	
	public ChatSession getCurrentSession(){
		return currentSession;
	}

	/** 允许app调接口修改debug值，即开启或者关闭日志打印 */
	public int setDebugMode(boolean isOpenLog) {
		// A non-zero code from Logger is reported to both error listeners and returned without
		// logging the mode change.
		int result = Logger.setDebugMode(isOpenLog);
		if (result != 0) {
			if (ListenerManager.getInstance().sdkErrorListener != null) {
				ListenerManager.getInstance().sdkErrorListener.onError(result);
			}
			if (ListenerManager.getInstance().chatErrorListener != null) {
				ListenerManager.getInstance().chatErrorListener.onError(result);
			}
			return result;
		}

		if (isOpenLog) {
			Logger.info("开启debug模式");
		} else {
			Logger.info("关闭debug模式");
		}
		return 0;
	}
	/**
	 * 6.0动态权限检查
	 * 
	 * @param activity
	 *            一个Activity组件实例
	 * @param requestCode
	 *            requstCode是请求的唯一标识码
	 * @param permissions
	 *            具体的权限，可以一个一个传，也可以一个数组传入
	 * @return 0:表示失败　１：表示提示用户去申请权限； ２：表示权限已经申请过了
	 */
	public int requestPermissions(Activity activity, int requestCode,String... permissions) {
		try {
			Logger.info("调用6.0权限method");
			if (activity == null || permissions == null) {
				Logger.error("调用6.0权限method失败,参数为空");
				return 0;
			}
			List<String> mPermissionList = new ArrayList<String>();
			// 逐个判断你要的权限是否已经通过
			for (String perString : permissions) {
				if (perString != null && perString.trim().length() != 0) {
					if (ContextCompat.checkSelfPermission(activity, perString) != PackageManager.PERMISSION_GRANTED) {
						mPermissionList.add(perString);
					}
				}
			}

			// Reached when every non-blank permission is granted or no usable permission was
			// passed, so no request is issued.
			if (mPermissionList.size() == 0) {
				return 2;
			}
			android.support.v4.app.ActivityCompat.requestPermissions(activity,
					mPermissionList.toArray(new String[] {}), requestCode);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}

	@Override
	public int startChat(Context context, String siteId, String userId) {
		this.context = context;
		return initAndLogin(context, siteId, userId, defaultModel, 1);
	}

	/**
	 * Tracking and memory callbacks are set up before the core SDK; the SDK's return value is what
	 * the caller gets. The debug flag is copied from ListenerManager to CoreManager after init.
	 * settingId is recorded last so loginOrResume and later opens use this site id.
	 */
	public int initAndLogin(Context context, String siteId, String userId,
			int configmode, int chatmode) {
		Tracker.init(context);
		registerMemoryCallbacks(context);
		
		int i = CoreManager.getInstance().initSDK(context, siteId, userId, 0, configmode, chatmode);
		final boolean isDebug = ListenerManager.getInstance().isDebug();
		CoreManager.getInstance().setDebug(isDebug);
		XPushManager.init(context,context.getResources().getString(R.string.xn_xpush_notify01));
		keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		model = 0;
		settingId = siteId;
		return i;
	}

	/**
	 * 注册内存回调，内存紧张时销毁所有会话
	 * */
	public int registerMemoryCallbacks(Context context) {
		if(context == null){
			return 0;
		}
		try {
			context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
						@Override
						public void onLowMemory() {
							// Low memory destroys all sessions regardless of visibility or timing.
							Logger.debug("销毁所有会话 onLowMemory");
							CoreManager.getInstance().destroyAllSessions();
						}

						@Override
						public void onConfigurationChanged(Configuration newConfig) {}

						@Override
						public void onTrimMemory(int level) {
							// Each trim increments the current session's trimCount. Sessions are
							// destroyed when the session is hidden or this is at least its second
							// trim, but only if more than 2000 ms have passed since the last open.
							// Example: visible session, first trim gives trimCount 1 and no
							// destroy; a second trim gives 2 and destroys.
							if(getCurrentSession() == null){
								return;
							}
							Logger.debug("销毁所有会话 onTrimMemory" + getCurrentSession().isVisible + ",trimCount=" + getCurrentSession().trimCount);
							getCurrentSession().trimCount++;
							if (!getCurrentSession().isVisible || getCurrentSession().trimCount > 1) {
								if(System.currentTimeMillis()-lastOpenTime > 2000){
									CoreManager.getInstance().destroyAllSessions();
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * logout 流程
	 * */
	@Override
	public int logout() {
		// Local sessions are dropped and push stopped before the core logout, whose result is
		// returned.
		sessions.clear();
		XPushService.stop();
		int result = CoreManager.getInstance().logout();
		return result;
	}


	@Override
	public int openChatWithConfig(Context context, String settingId,
			String userform, ChatParams configs) {
		if (configs == null) {
			return openChatWithClass(context, settingId, userform, "", "", configs,null);
		} else {
			return openChatWithClass(context, settingId, userform, configs.nickName, configs.headName, configs,null);
		}
	}

	public int openChatWithClass(Context context, String settingId,
			String userform, String nickName, String headName, ChatParams configs, Class<?> cls) {
		return openChatInternal(context, settingId, userform, nickName, headName, configs, cls,false);
	}
	
	public int openChatInternal(Context context, String settingId,
			String userform, String nickName, String headName, ChatParams configs, Class<?> cls,boolean isSilent) {
		// The permission check runs first, and a non-zero result returns before tracking or
		// building functions. Any exception returns 604.
		try {
			int localStoragePermissionResult = checkStoragePermission(context);
			if (localStoragePermissionResult != 0) {
				return localStoragePermissionResult;
			}
			Tracker.onChatOpen(context, false, settingId, null, model);
			// 获取所有添加的功能列表
			getFunctionList(context);
			Logger.debug("打开聊窗，settingid00000000000");
			return startSession(context, isSilent, false,null, settingId, userform, nickName, headName, configs, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return 604;
		}

	}

	public int checkStoragePermission(Context context) {
		// The context is cast to Activity; a non-Activity context throws, is logged, and yields 0
		// so opening proceeds without a check. Only result 1, a request just issued, blocks with
		// 604; results 0 and 2 continue.
		try {
			String[] permissions = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" };
			int permissionResult = requestPermissions((Activity) context,0, permissions);
			if (permissionResult == 1) {
				return 604;
			}
		} catch (Exception e) {
			Logger.debug("打开聊窗时，传入Context非Activity携带的Context，查询权限失败！");
		}
		return 0;
	}

	public int startSession(Context context,boolean isSilent,boolean isBackground,String pushBody,
			String settingId, String userform, String nickName, String headName, ChatParams configs,Class<?> cls){
		try {
			// Defaults a null configs and class so every start carries an activity class name into
			// the core.
			if (configs == null) {
				configs = new ChatParams();
			}
			if (cls == null) {
				cls = ChatActivity.class;
			}
			configs.activityClassName = cls.getName();
			String result = CoreManager.getInstance().startChat(settingId, userform, nickName,headName, configs);
				
			// A null core result notifies listeners only for foreground, non-silent starts;
			// "initsdkfailed" below notifies even silent ones, but not background ones.
			// "settingiderror" returns 602 with no listener call.
			if(result == null){
				if(ListenerManager.getInstance().chatErrorListener != null && !isSilent && !isBackground)
					ListenerManager.getInstance().chatErrorListener.onError(604);
				if(ListenerManager.getInstance().sdkErrorListener != null && !isSilent && !isBackground)
					ListenerManager.getInstance().sdkErrorListener.onError(604);
				return 604;
			}
			if(result.equals("initsdkfailed")){
				if(ListenerManager.getInstance().chatErrorListener != null && !isBackground)
					ListenerManager.getInstance().chatErrorListener.onError(604);
				if(ListenerManager.getInstance().sdkErrorListener != null && !isBackground)
					ListenerManager.getInstance().sdkErrorListener.onError(604);
				return 604;
			}
			
			if(result.equals("settingiderror")){
				return 602;
			}
			
			// Any other result is handed to the session, which is then made current before the
			// activity starts.
			ChatSession session = getSession(settingId);
			session.update(this, result, settingId, userform, nickName,headName, configs);
				
			currentSession = session;
				
			// Cached settingInfo is attached only when its settingId matches this session.
			if(settingInfo != null && session.settingId.equals(settingInfo.settingId)){
				session.settingInfo = settingInfo;
			}
				
			putSession(settingId, session);
				
			// Silent starts switch the core model only when model is 1, then return without
			// showing UI; background starts also return here.
			if(isSilent){
				if(model == 1)
					CoreManager.getInstance().switchModel(1);
			}
					
			if(isSilent){
				return 0;
			}
				
			if(isBackground){
				return 0;
			}
				
			// Stamped before launching so the trim callback triggered by the activity change does
			// not destroy the new session.
			lastOpenTime = System.currentTimeMillis();
			Intent intent = new Intent(context, cls);
			// NEW_TASK lets the launch succeed when the context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("model", model);
			intent.putExtra("settingid", settingId);
			context.startActivity(intent);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			if(ListenerManager.getInstance().chatErrorListener != null && !isSilent && !isBackground)
				ListenerManager.getInstance().chatErrorListener.onError(604);
			if(ListenerManager.getInstance().sdkErrorListener != null && !isSilent && !isBackground)
				ListenerManager.getInstance().sdkErrorListener.onError(604);
			return 604;
		}
	}

	/**
	 * 获取功能列表
	 * @param context
	 * @return
	 */
	public List<PlusFunction> getFunctionList(Context context) {

		// Built once and cached, so the context and the enableVideo flag are only read on the
		// first call. Order is picture, camera, evaluate, then video.
		if (functionList == null) {
			functionList = new ArrayList<PlusFunction>();
			PlusFunction pictureFunction = createFunction(context,EPlusFunctionType.DEFAULT_PICTRUE);
			if (pictureFunction != null) {
				functionList.add(pictureFunction);
			}

			PlusFunction cameraFunction = createFunction(context, EPlusFunctionType.DEFAULT_CAMERA);
			if (cameraFunction != null) {
				functionList.add(cameraFunction);
			}

			PlusFunction evaluteFunction = createFunction(context, EPlusFunctionType.DEFAULT_EVALUATE);
			if (evaluteFunction != null) {
				functionList.add(evaluteFunction);
			}
			
			if(GlobalParam.getInstance().enableVideo){
				PlusFunction videoFunction = evaluteFunction != null ? createFunction(context, EPlusFunctionType.DEFAULT_VIDEO):evaluteFunction;
				functionList.add(videoFunction);
			}

		}
		return functionList;
	}

	/**
	 * A null context gives null. Each known type gets a localized name, the activity it opens and
	 * its icon; other types give null.
	 */
	private PlusFunction createFunction(Context context,
			EPlusFunctionType functionType) {
		if (context == null) {
			return null;
		}
		switch (functionType) {

		case DEFAULT_PICTRUE:
			PlusFunction pictureFunction = new PlusFunction();
			pictureFunction.type = EPlusFunctionType.DEFAULT_PICTRUE;
			pictureFunction.name = context.getResources().getString(R.string.xn_function_picture);
			pictureFunction.activityClass = ShowAlbumActivity.class;
			pictureFunction.iconRes = R.drawable.chat_photo_style;
			return pictureFunction;

		case DEFAULT_CAMERA:
			PlusFunction cameraFunction = new PlusFunction();
			cameraFunction.type = EPlusFunctionType.DEFAULT_CAMERA;
			cameraFunction.name = context.getResources().getString(R.string.xn_function_camera);
			cameraFunction.activityClass = ShowCameraActivity.class;
			cameraFunction.iconRes = R.drawable.chat_camera_style;
			return cameraFunction;
		case DEFAULT_EVALUATE:
			PlusFunction evaluteFunction = new PlusFunction();
			evaluteFunction.type = EPlusFunctionType.DEFAULT_EVALUATE;
			evaluteFunction.name = context.getResources().getString(R.string.xn_function_evaluate);
			evaluteFunction.activityClass = ValuationActivity.class;
			evaluteFunction.iconRes = R.drawable.chat_summary_style;
			return evaluteFunction;
			
		case DEFAULT_VIDEO:
			
			PlusFunction video = new PlusFunction();
			video.type = EPlusFunctionType.DEFAULT_VIDEO;
			video.name = context.getResources().getString(R.string.xn_function_video);
			video.activityClass = RecordVideoActivity.class;
			video.iconRes = R.drawable.chat_video_style;
			return video;
			
		default:
			break;
		}
		return null;
	}

	/**
	 * Forwards both listener kinds to ListenerManager.
	 */
	public class CallbackHolder {
		public void addListener(SdkListener listener) {
			ListenerManager.getInstance().addListener(listener);
		}

		public void addListener(MessageListener listener) {
			ListenerManager.getInstance().addListener(listener);
		}
	}

	private CallbackHolder callbackHolder = null;
	
	@Override
	public CallbackHolder getCallbackHolder() {
		if(callbackHolder == null){
			callbackHolder = new CallbackHolder();
		}
		return callbackHolder;
	}

	public class ListenerHolder {
	}

	@Override
	public ChatUiApi.ShowCallback getChatCallbacks() {
		if(chatCallbacks == null){
			chatCallbacks = new ChatCallbacks();
		}
		return chatCallbacks;
	}
	
	/**
	 * 本地已存相同的uid、userName和chatmode时返回2，否则重新登录
	 * */
	@Override
	public int loginOrResume(String uid, String userName, int chatmode) {
		if (GlobalParam.getInstance().context != null) {
			PreferenceStore tempSettings = new PreferenceStore(GlobalParam.getInstance().context,
					"xnuidinfo");
			// 取出本地存的uid信息，key：settingid，value是uid@@userName@@chatmode
			String uidInfo = tempSettings.getString("uidinfo");
			Logger.debug("uidinfo================" + uidInfo);
			if (uid == null || uid.trim().length() == 0 || uidInfo == null) {
			} else {
				try {
					if (uidInfo != null && uidInfo.trim().length() != 0) {
						JSONObject uidInfoJSonObject = new JSONObject(uidInfo);
						Iterator keys = uidInfoJSonObject.keys();
						while (keys.hasNext()) {
							Object keyObject = keys.next();
							if (keyObject != null && keyObject.equals(settingId)) {
								String value = uidInfoJSonObject.getString(String.valueOf(keyObject));
								if (!TextUtils.isEmpty(value)) {
									String[] uidValues = value.split("@@");
									if (uidValues.length == 3) {
										String tempUid = value.split("@@")[0];
										String tempUserName = value.split("@@")[1];
										String tempChatMode = value.split("@@")[2];
										if (userName != null && tempUid != null && uid != null && tempUserName != null && 
												tempUid.equals(uid)
												&& userName.equals(tempUserName)
												&& tempChatMode.equals(chatmode + "")) {
											return 2;
										}
									}
								}

							}
						}
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
		}

		// Clears cached sessions and stops push before logging in, as logout does.
		sessions.clear();
		XPushService.stop();
		return CoreManager.getInstance().login(uid, userName, chatmode, "", new String[] {""});
	}

	public class ChatState {

	}

	public class ConfigState {

	}

	public class SettingsState {

	}

	public class UserState {

	}

	public class SessionState {

	}

	private ChatState chatState = null;
	private ConfigState configState = null;
	private SettingsState settingsState = null;
	private UserState userState = null;
	private SessionState sessionState = null;
	private ListenerHolder listenerHolder = null;

	private ChatCallbacks chatCallbacks = null;
	
	/**
	 * Forwards chat window visibility changes to Tracker.
	 */
	public class ChatCallbacks implements ChatUiApi.ShowCallback {

		@Override
		public void onShow(Context context, boolean show) {
			Tracker.onChatShow(context, show);
		}

	}
}
