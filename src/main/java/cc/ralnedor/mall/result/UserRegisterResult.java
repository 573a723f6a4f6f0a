/*
 * Registration result that carries only the base fields; Java serialization stores it as the JSON
 * string from toJson and rebuilds it by parsing that string with fromJson.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public UserRegisterResult()
	{

	}

	/* (non-Javadoc)
	 * @see cc.ralnedor.mall.result.BaseResult#fromJson(org.json.JSONObject)
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException
	{
		super.parseBaseFields(jsonObject);
	}

	/* (non-Javadoc)
	 * @see cc.ralnedor.mall.result.BaseResult#toJson()
	 */
	@Override
	public JSONObject toJson() throws JSONException
	{
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream out) throws IOException, JSONException
	{
		// The stream holds a single String, so anything toJson leaves out does not survive a write
		// and read.
		String json = toJson().toString();
		out.writeObject(json);
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException, JSONException
	{
		String str = (String) in.readObject();
		JSONObject json = new JSONObject(str);
		fromJson(json);
	}
}
