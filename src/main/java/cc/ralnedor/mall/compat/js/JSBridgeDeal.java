/*
 * Dispatches JSBridge URIs from the page to public static Java methods found by reflection, and
 * sends their results back through Callback. register scans a class once per host name into
 * exposedMethods. callJava parses the URI into host, method, JSON parameter and callback id, then
 * invokes the matching method. doCallBack delivers the reply and drops the pending entry from
 * callbackMap.
 */
package cc.ralnedor.mall.compat.js;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import cc.ralnedor.mall.activity.WebActivity;
import cc.ralnedor.mall.utils.TextUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeDeal {
	/**
	 * key=hostName，value=methodName:method
	 */
	private Map<String, HashMap<String, Method>> exposedMethods;
	private static JSBridgeDeal singleInstance;

	/**
	 * Maps a pending callback id to the method name it was issued for; an entry is added before
	 * invocation and removed after a reply.
	 */
	public Map<String, String> callbackMap;

	public JSBridgeDeal() {
		exposedMethods = new HashMap<String, HashMap<String, Method>>();
		callbackMap = new HashMap<String, String>();
	}

	public static JSBridgeDeal getInstance() {
		if (singleInstance == null) {
			singleInstance = new JSBridgeDeal();
		}
		return singleInstance;
	}

	/**
	 * 为相同类名的类添加方法 如果有则不添加
	 * 
	 * @param hostName
	 * @param bridgeClass
	 */
	public void register(String hostName, Class<? extends Object> bridgeClass) {
		// The first registration for a host wins; later calls with the same host change nothing,
		// even with another class.
		if (!exposedMethods.containsKey(hostName)) {
			try {
				exposedMethods.put(hostName, getAllMethod(bridgeClass));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private HashMap<String, Method> getAllMethod(Class bridgeClass) {
		HashMap<String, Method> mMethodsMap = new HashMap<String, Method>();
		for (Method method : bridgeClass.getMethods()) {
			// getMethods also returns inherited public methods; the modifiers must equal exactly
			// public static, so a final or synchronized static method is skipped.
			if (method.getModifiers() != (Modifier.PUBLIC | Modifier.STATIC))
				continue;
			String methodName = method.getName();
			if (methodName == null)
				continue;
			Class[] parameterTypes = method.getParameterTypes();
			if (parameterTypes == null || parameterTypes.length != 3)
				continue;
			// Only the exact signature (Activity or WebActivity, JSONObject, String) qualifies;
			// any other Activity subclass as the first parameter does not match.
			if (parameterTypes[0] != Activity.class && parameterTypes[0] != WebActivity.class)
				continue;
			if (parameterTypes[1] != JSONObject.class)
				continue;
			if (parameterTypes[2] != String.class)
				continue;
			mMethodsMap.put(methodName, method);
		}
		return mMethodsMap;
	}

	public String callJava(WebActivity webActivity, String uriString) {
		// Registration runs on every call but scans JsBridgeApi only the first time.
		register("bridge", JsBridgeApi.class);
		String methodName = "";
		String className = "";
		String param = "{}";
		String callBackId = "";
		if (!TextUtils.isEmpty(uriString) && uriString.startsWith("JSBridge")) {
			Uri uri = Uri.parse(uriString);
			// 访问模块，域名解析
			className = uri.getHost();
			// 类型参数
			param = uri.getQuery();
			// 回调id, 没有时为 0 (无回调)
			callBackId = Math.max(uri.getPort(), 0) + "";
			// 调用方法名
			String path = uri.getPath();
			if (!TextUtils.isEmpty(path)) {
				// Every slash is removed, so a path /a/b becomes the method name ab.
				methodName = path.replace("/", "");
			}
		}
		if (exposedMethods.containsKey(className)) {
			HashMap<String, Method> objMethod = exposedMethods.get(className);
			if (objMethod != null && objMethod.size() != 0) {
				if (objMethod.containsKey(methodName)) {
					Method method = objMethod.get(methodName);
					if (method != null) {
						try {
							if (!TextUtil.isBlank(callBackId) && !callBackId.equals("0")) {
								callbackMap.put(callBackId, methodName);
							}
							// Reflection failures, a JSON parameter that does not parse, or a
							// return value that is not a JsCallBackEnite all end in the catch
							// below and produce no reply.
							JsCallBackEnite callBackEntity = (JsCallBackEnite) method.invoke(null, webActivity,
									new JSONObject(param), callBackId);
							if (callBackEntity != null) {
								if (callBackId.equals("0")) {
									// 无回调
								} else {
									doCallBack(webActivity, callBackEntity);
								}
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				}
			}
		}
		return null;
	}

	public void doCallBack(WebActivity webActivity, JsCallBackEnite callBackEntity) {
		Callback callback = new Callback(webActivity.webView.getWebView(), callBackEntity.getCallBackId());
		callback.apply(getJSONObject(callBackEntity.getCode(), callBackEntity.getMsg(), callBackEntity.getResult()));
		callbackMap.remove(callBackEntity.getCallBackId());
	}

	/**
	 * 回调对象
	 * 
	 * @param code
	 * @param msg
	 * @param result
	 * @return
	 */
	private static JSONObject getJSONObject(String code, String msg, JSONObject result) {
		JSONObject rt = new JSONObject();
		try {
			rt.put("code", code);
			rt.put("msg", msg);
			rt.putOpt("result", result);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return rt;
	}
}
