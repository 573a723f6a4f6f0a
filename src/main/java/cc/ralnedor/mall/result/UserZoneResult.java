/*
 * Holds a user's zone page: the base fields, a User read from userInfo, seven display counts kept
 * as strings and four integer flags or levels. toJson writes the user under the same userInfo key
 * that fromJson reads, so the user survives a JSON round trip while the counts and levels do not.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserZoneResult extends BaseResult
{
	private static final long serialVersionUID = 1L;
	public User user = null;
	public String showCount;
	public String videoCount;
	public String followLabelCount;
	public String friendCount;
	public String followCount;
	public String fansCount;
	public String visitorCount;
	public int isTeamLeader; // 是否是团长
	public int teamLevel; // 团队等级
	public int isAgent; // 是否是代理
	public int clubLevel; // 俱乐部等级

	public UserZoneResult()
	{

	}

	/* (non-Javadoc)
	 * @see cc.ralnedor.mall.result.BaseResult#fromJson(org.json.JSONObject)
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException
	{
		super.parseBaseFields(jsonObject);

		// user keeps its earlier value, null on a new instance, when userInfo is absent.
		if (jsonObject.has("userInfo"))
		{
			user = new User();
			user.fromJson(jsonObject.optJSONObject("userInfo"));
		}
		// Counts stay strings as the server sends them; a missing key gives the empty string here
		// and 0 for the int fields below.
		this.showCount = jsonObject.optString("showCount");
		this.videoCount = jsonObject.optString("videoCount");
		this.followLabelCount = jsonObject.optString("followLabelCount");
		this.friendCount = jsonObject.optString("friendCount");
		this.followCount = jsonObject.optString("followCount");
		this.fansCount = jsonObject.optString("fansCount");
		this.visitorCount = jsonObject.optString("visitorCount");
		this.isTeamLeader = jsonObject.optInt("isTeamLeader");
		this.teamLevel = jsonObject.optInt("teamLevel");
		this.isAgent = jsonObject.optInt("isAgent");
		this.clubLevel = jsonObject.optInt("clubLevel");

	}

	/* (non-Javadoc)
	 * @see cc.ralnedor.mall.result.BaseResult#toJson()
	 */
	@Override
	public JSONObject toJson() throws JSONException
	{
		// Only the status and user are written, not the counts and levels.
		JSONObject jsonObject = super.toJsonWithStatus(bStatus);
		if (user != null)
		{
			jsonObject.put("userInfo", user.toJson());
		}
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream out) throws IOException, JSONException
	{
		// Default serialization covers the counts, levels and user, unlike toJson.
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException, JSONException
	{
		in.defaultReadObject();
	}
}
