/*
 * Result of an album subscribe request: after the base fields it keeps the album id, the subscribe
 * flag and the button text, and toJson writes back only the status.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAlbumsubscribeResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public int albumId;
	public int ifSubscribeAlbum;
	public String subscribeAlbumBtnShow;

	public VideoAlbumsubscribeResult()
	{
	}

	/* (non-Javadoc)
	 * @see cc.ralnedor.mall.result.BaseResult#fromJson(org.json.JSONObject)
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException
	{
		super.parseBaseFields(jsonObject);

		// All three album fields are set only when albumId is present, otherwise they keep their
		// values (0, 0 and null on a new instance); once albumId exists, a missing flag gives 0
		// and missing text the empty string.
		if (jsonObject.has("albumId"))
		{
			this.albumId = jsonObject.optInt("albumId");
			this.ifSubscribeAlbum = jsonObject.optInt("ifSubscribeAlbum");
			this.subscribeAlbumBtnShow = jsonObject.optString("subscribeAlbumBtnShow");
		}
	}

	/* (non-Javadoc)
	 * @see cc.ralnedor.mall.result.BaseResult#toJson()
	 */
	@Override
	public JSONObject toJson() throws JSONException
	{
		// Only the status is written, not the album fields.
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream out) throws IOException, JSONException
	{
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException, JSONException
	{
		in.defaultReadObject();
	}
}
