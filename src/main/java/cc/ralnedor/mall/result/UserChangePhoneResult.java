/*
 * Reads the phone number returned after a phone change, after the base fields, and serializes
 * through the default field layout.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChangePhoneResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String phone;

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
		// No has() check is needed here. optString returns an empty string for a missing key, so
		// phone is never null after a parse.
		phone = jsonObject.optString("phone");
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// toJson adds no phone key.
		JSONObject jsonObject = super.toJsonWithStatus(bStatus);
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
