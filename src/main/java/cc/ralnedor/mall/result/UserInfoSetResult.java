/*
 * Holds the result of a user-info update: the base fields plus a UserProfile built from the same
 * top-level JSON object rather than from a nested key.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.user.UserProfile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoSetResult extends BaseResult
{
	private static final long serialVersionUID = 1L;
	public UserProfile userInfo = null;

	public UserInfoSetResult()
	{

	}

	/* (non-Javadoc)
	 * @see cc.ralnedor.mall.result.BaseResult#fromJson(org.json.JSONObject)
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException
	{
		super.parseBaseFields(jsonObject);
		// Each call replaces any earlier profile, and a profile is created even when the response
		// carries no profile keys.
		userInfo = new UserProfile();
		userInfo.fromJson(jsonObject);

	}

	/* (non-Javadoc)
	 * @see cc.ralnedor.mall.result.BaseResult#toJson()
	 */
	@Override
	public JSONObject toJson() throws JSONException
	{
		// Only the status is written, not the profile.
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
