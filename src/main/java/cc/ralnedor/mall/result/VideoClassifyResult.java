/*
 * Parses the danceTypes array into VideoClassify entries of type and name, and toJson writes the
 * same keys back. Java serialization stores the object as that JSON string and rebuilds it through
 * fromJson, so the list round-trips through the stream.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.video.VideoClassify;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoClassifyResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public List<VideoClassify> videoClassifyList = new ArrayList<>();

	public VideoClassifyResult()
	{

	}

	/* (non-Javadoc)
	 * @see cc.ralnedor.mall.result.BaseResult#fromJson(org.json.JSONObject)
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException
	{
		super.parseBaseFields(jsonObject);

		if (jsonObject.has("danceTypes"))
		{
			JSONArray danceTypes = jsonObject.optJSONArray("danceTypes");
			if (danceTypes != null && danceTypes.length() > 0)
			{
				// Entries are appended, so calling fromJson twice on one instance keeps both
				// responses; getJSONObject throws on a non-object element, which stops the loop
				// with earlier entries already added.
				for (int i = 0; i < danceTypes.length(); i++)
				{
					JSONObject object = danceTypes.getJSONObject(i);
					VideoClassify videoClassify = new VideoClassify();

					videoClassify.setType(object.optInt("type"));
					videoClassify.setName(object.optString("name"));

					videoClassifyList.add(videoClassify);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see cc.ralnedor.mall.result.BaseResult#toJson()
	 */
	@Override
	public JSONObject toJson() throws JSONException
	{
		JSONObject json = super.toJsonWithStatus(bStatus);
		JSONArray danceTypes = new JSONArray();
		for (VideoClassify videoClassify : videoClassifyList)
		{
			JSONObject object = new JSONObject();
			object.put("type", videoClassify.getType());
			object.put("name", videoClassify.getName());
			danceTypes.put(object);
		}
		// An empty list is written as an empty danceTypes array.
		json.put("danceTypes", danceTypes);
		return json;
	}

	private void writeObject(ObjectOutputStream out) throws IOException, JSONException
	{
		String json = toJson().toString();
		out.writeObject(json);
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException, JSONException
	{
		String str = (String) in.readObject();
		JSONObject json = new JSONObject(str);
		// Field initializers do not run when an object is deserialized, so the list would be null
		// here and fromJson's add would fail without this line.
		videoClassifyList = new ArrayList<>();
		fromJson(json);
	}
}
