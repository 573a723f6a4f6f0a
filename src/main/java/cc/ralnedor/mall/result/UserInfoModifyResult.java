/*
 * Reads the updated user from a profile modification response. Base fields come first, then a new
 * User parsed from "user" when the key exists. Without the key, user keeps its previous value,
 * null on a new object. Java serialization uses the default field layout, so the user is stored as
 * a Java object rather than as JSON text.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoModifyResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public User user = null;

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
		if (jsonObject.has("user")) {
			user = new User();
			user.fromJson(jsonObject.getJSONObject("user"));
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = super.toJsonWithStatus(bStatus);
		// The user is written with the status.
		if (user != null) {
			jsonObject.put("user", user.toJson());
		}
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream out) throws IOException,
			JSONException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		in.defaultReadObject();
	}

}
