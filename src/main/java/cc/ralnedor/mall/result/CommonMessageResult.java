package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 未读消息总数
 *
 */
public class CommonMessageResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public int unReadMsgCount;

	@Override
	public void fromJson(JSONObject jObj) throws JSONException {
		super.parseBaseFields(jObj);
		// The JSON key is spelled "unreadMsgCount"; if it is absent the field keeps its previous
		// value, 0 on a fresh instance.
		if (jObj.has("unreadMsgCount")) {
			unReadMsgCount = jObj.optInt("unreadMsgCount");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// The count is not written.
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		in.defaultReadObject();
	}
}
