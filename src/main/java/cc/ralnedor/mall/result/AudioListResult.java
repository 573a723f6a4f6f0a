/*
 * Parses a paged audio list: common fields, then start, limit, and one Audio per entry of the
 * musics array, copying ids, names and counts. Missing numbers become 0 and missing strings become
 * empty.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.audio.Audio;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频列表结果集
 *
 */
public class AudioListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public int start, limit;
	/**
	 * Starts empty and is only appended to, so it is never null after construction.
	 */
	public ArrayList<Audio> audioArrayList = new ArrayList<Audio>();

	@Override
	public void fromJson(JSONObject jObj) throws JSONException {
		super.parseBaseFields(jObj);
		if (jObj.has("start")) {
			start = jObj.optInt("start");
		}
		if (jObj.has("limit")) {
			limit = jObj.optInt("limit");
		}
		if (jObj.has("musics")) {
			// Throws JSONException if musics is present but is not an array.
			JSONArray jArray = jObj.getJSONArray("musics");
			if (jArray != null && jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jSubObj = jArray.getJSONObject(i);
					Audio audio = new Audio();
					audio.setId(jSubObj.optInt("id"));
					audio.setName(jSubObj.optString("name"));
					audio.setClickCount(jSubObj.optInt("clickCount"));
					audio.setSearchCount(jSubObj.optInt("searchCount"));
					audio.setPlayCount(jSubObj.optInt("playCount"));
					audio.setAlbumName(jSubObj.optString("albumName"));
					audio.setVideoId(jSubObj.optInt("videoId"));
					audio.setAudioId(jSubObj.optInt("audioId"));
					audio.setAudioName(jSubObj.optString("audioName"));
					audio.setMusicName(jSubObj.optString("musicName"));
					audioArrayList.add(audio);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// Only the common fields are written, not paging or audio data.
		return super.toJsonWithStatus(bStatus);
	}

	/**
	 * Keeps start, limit and the audio list by default field writing.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		in.defaultReadObject();
	}
}
