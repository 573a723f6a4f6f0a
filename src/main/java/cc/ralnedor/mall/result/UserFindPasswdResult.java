/*
 * Carries only the base result of a password recovery request. Java serialization writes the
 * toJson string, and readObject feeds it back through fromJson. What survives is exactly what the
 * base class writes from bStatus and reads in parseBaseFields.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFindPasswdResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = super.toJsonWithStatus(bStatus);
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream out) throws IOException,
			JSONException {
		String tmp = this.toJson().toString();
		out.writeObject(tmp);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		String str = (String) in.readObject();
		JSONObject jsonObject;
		jsonObject = new JSONObject(str);
		this.fromJson(jsonObject);
	}

}
