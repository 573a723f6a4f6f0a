/*
 * Reads the four follow identifiers from a follow response, after the base fields. Each is set
 * only when its key exists, so a missing key keeps the previous value, 0 on a new object. Default
 * Java serialization still stores the four int fields, so they survive that path.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFollowResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public int followId;

	public int followType;

	public int foreignId;

	public int followUId;

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
		if (jsonObject.has("followId")) {
			followId = jsonObject.optInt("followId");
		}
		if (jsonObject.has("followType")) {
			followType = jsonObject.optInt("followType");
		}

		if (jsonObject.has("foreignId")) {
			foreignId = jsonObject.optInt("foreignId");
		}
		if (jsonObject.has("followUId")) {
			followUId = jsonObject.optInt("followUId");
		}
	}

	/**
	 * None of the four follow fields are added here.
	 */
	@Override
	public JSONObject toJson() throws JSONException {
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
