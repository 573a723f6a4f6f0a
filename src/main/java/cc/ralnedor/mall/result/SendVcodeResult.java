/*
 * Reads the base status and then signToken, which is an empty string when the response has none.
 * toJson passes only bStatus to toJsonWithStatus, so signToken is left out, and Java serialization
 * uses the default field form.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVcodeResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public String signToken;

	@Override
	public void fromJson(JSONObject obj) throws JSONException {
		parseBaseFields(obj);
		signToken = obj.optString("signToken");
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(this.bStatus);
	}

	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		in.defaultReadObject();
	}
}
