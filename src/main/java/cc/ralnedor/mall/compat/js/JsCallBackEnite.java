/*
 * Carries a bridge method's reply: the callback id that picks the page-side handler, plus the
 * code, message and JSON result that doCallBack wraps for the page.
 */
package cc.ralnedor.mall.compat.js;

import org.json.JSONObject;

public class JsCallBackEnite {
	/**
	 * 回调id
	 */
	private String callBackId;
	/**
	 * 状态码
	 */
	private String code;
	/**
	 * 回调信息
	 */
	private String msg;
	/**
	 * 执行结果
	 */
	private JSONObject result;

	public JsCallBackEnite(String callBackId, String code, String msg, JSONObject result) {
		super();
		this.callBackId = callBackId;
		this.code = code;
		this.msg = msg;
		this.result = result;

	}

	public String getCallBackId() {
		return callBackId;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public JSONObject getResult() {
		return result;
	}
}
