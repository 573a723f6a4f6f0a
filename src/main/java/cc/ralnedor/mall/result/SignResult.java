/*
 * Parses a sign-in action response: the coin, flower and isSigned values, an optional user and a
 * list of Sign entries. Each scalar is assigned only when its key is present, and the user is
 * parsed by User.fromJson. Signs are appended in array order. Java serialization uses the default
 * field layout instead of JSON.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.user.Sign;
import cc.ralnedor.mall.entity.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public int coin;
	public int flower;
	public int isSigned;
	public User user = null;
	public ArrayList<Sign> signs = new ArrayList<Sign>();

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
		if (jsonObject.has("coin")) {
			coin = jsonObject.optInt("coin");
		}
		if (jsonObject.has("flower")) {
			flower = jsonObject.optInt("flower");
		}
		if (jsonObject.has("isSigned")) {
			isSigned = jsonObject.optInt("isSigned");
		}
		if (jsonObject.has("user")) {
			user = new User();
			// getJSONObject throws a JSONException if "user" is not an object, and that stops the
			// parse before signInfos is read.
			user.fromJson(jsonObject.getJSONObject("user"));
		}

		JSONArray signArray = null;
		if (jsonObject.has("signInfos")) {
			signArray = jsonObject.getJSONArray("signInfos");
			if (signArray != null && signArray.length() > 0) {
				for (int i = 0; i < signArray.length(); i++) {
					JSONObject signObject = signArray.getJSONObject(i);
					// Each entry gets a fresh Sign. A missing index, coinCount or isToday becomes
					// 0, and a missing isSigned or dayName becomes an empty string.
					Sign sign = new Sign();
					sign.setIndex(signObject.optInt("index"));
					sign.setCoinCount(signObject.optInt("coinCount"));
					sign.setIsSigned(signObject.optString("isSigned"));
					sign.setIsToday(signObject.optInt("isToday"));
					sign.setDayName(signObject.optString("dayName"));
					this.signs.add(sign);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = super.toJsonWithStatus(bStatus);
		// user is written back. coin, flower, isSigned and signs are not added here.
		if (user != null) {
			jsonObject.put("user", user.toJson());
		}

		return jsonObject;
	}

	private void writeObject(ObjectOutputStream out) throws IOException,
			JSONException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		in.defaultReadObject();
	}

}
