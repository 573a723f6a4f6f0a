package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization stores toJson() output at this level and reads the common fields back from
 * it. A subclass keeps its own fields with its own writeObject and readObject.
 */
public abstract class BaseResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 业务状态
	 */
	public BusinessStatus bStatus;
	/**
	 * 客户端信息
	 */
	public ClientStatus cStatus;
	/**
	 * 服务器数据返回时间
	 */
	public long getTime;

	/***
	 * 解析公共字段
	 */
	public void parseBaseFields(JSONObject jObj) throws JSONException {
		// Leaves the common fields as they were, so a subclass's later reads must cope with an
		// empty object.
		if (jObj == null || jObj.length() == 0)
			return;

		if (jObj.has("bstatus")) {
			bStatus = new BusinessStatus();
			bStatus.fromJson(jObj.getJSONObject("bstatus"));
		}
		if (jObj.has("cstatus")) {
			cStatus = new ClientStatus();
			cStatus.fromJson(jObj.getJSONObject("cstatus"));
		}
		if (jObj.has("getTime")) {
			getTime = jObj.getLong("getTime");
		}
	}

	/***
	 * 将数据转换成json对象
	 */
	public abstract JSONObject toJson() throws JSONException;

	/***
	 * 解析json对象
	 */
	public abstract void fromJson(JSONObject jObj) throws JSONException;

	/***
	 * 将公共字段设置到json对象
	 */
	public JSONObject toJsonWithStatus(BusinessStatus status) throws JSONException {
		// The status is passed in rather than read from bStatus, and a getTime of 0 counts as
		// unset and is left out.
		JSONObject jObj = new JSONObject();
		if (status != null) {
			jObj.put("bstatus", status.toJson());
		}
		if (cStatus != null) {
			jObj.put("cstatus", cStatus.toJson());
		}
		if (getTime != 0) {
			jObj.put("getTime", getTime);
		}
		return jObj;
	}

	/**
	 * Java serialization calls this for the BaseResult level only; a subclass that declares its own
	 * writes its level there.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		out.writeObject(toJson().toString());
	}

	/**
	 * Reads only the common fields, so the subclass's parse and its side effects do not run again.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		String str = (String) in.readObject();
		parseBaseFields(new JSONObject(str));
	}

}
