/*
 * Reads the base status and, when a "share" key is present, copies its title, content, image and
 * url into a new ShowShare. toJson passes only bStatus on, and Java serialization uses the default
 * field form.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.show.ShowShare;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null when the response has no "share" key, and a later parse without one keeps the
	 * previous value.
	 */
	public ShowShare showShare;

	@Override
	public void fromJson(JSONObject obj) throws JSONException {
		parseBaseFields(obj);

		if (obj.has("share")) {
			// getJSONObject throws JSONException if "share" is present but is not an object.
			JSONObject share = obj.getJSONObject("share");

			showShare = new ShowShare();
			showShare.setTitle(share.optString("title"));
			showShare.setContent(share.optString("content"));
			showShare.setImg(share.optString("img"));
			showShare.setUrl(share.optString("url"));
		}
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
