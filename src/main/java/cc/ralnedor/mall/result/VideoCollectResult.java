/*
 * Result of a video collect action that keeps the video id, collect type and count text next to
 * the base fields; toJson writes only the status.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCollectResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public int videoId;
	public int collectType;
	public String collectCountShow;

	public VideoCollectResult()
	{
	}

	/* (non-Javadoc)
	 * @see cc.ralnedor.mall.result.BaseResult#fromJson(org.json.JSONObject)
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException
	{
		super.parseBaseFields(jsonObject);

		// Each field is guarded by its own key, so a response lacking one leaves that field
		// unchanged (0 or null on a new instance) while the others update.
		if (jsonObject.has("videoId"))
			this.videoId = jsonObject.optInt("videoId");
		if (jsonObject.has("collectType"))
			this.collectType = jsonObject.optInt("collectType");
		if (jsonObject.has("collectCountShow"))
			this.collectCountShow = jsonObject.optString("collectCountShow");
	}

	/* (non-Javadoc)
	 * @see cc.ralnedor.mall.result.BaseResult#toJson()
	 */
	@Override
	public JSONObject toJson() throws JSONException
	{
		// Only the status is written, not the video fields.
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream out) throws IOException, JSONException
	{
		// Default serialization keeps all three fields, unlike toJson.
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException, JSONException
	{
		in.defaultReadObject();
	}
}
