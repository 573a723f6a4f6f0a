/*
 * Parses the app-start response into its own fields and also spreads values into shared app state.
 * fromJson reads the common fields first, then writes gid and server time into AppConfig. It
 * stores upgrade info, the key-value map and tab settings through AppSettings, rebuilds CommonData
 * from the stored map, and on a zero status code sets the role and fans type on UserSession.
 * toJson rebuilds only part of this, and Java serialization keeps the subclass fields through
 * default field writing.
 */
package cc.ralnedor.mall.result;

import android.annotation.SuppressLint;

import cc.ralnedor.mall.config.AppConfig;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.CommonData;
import cc.ralnedor.mall.entity.user.UserManager;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.user.UserJsonParser;
import cc.ralnedor.mall.utils.user.UserSession;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App信息结果集
 *
 */
public class AppLoginResult extends BaseResult {
	private static final long serialVersionUID = -6658769156385490828L;
	public String dataVersion;
	public Upgrade upg = null;
	public int ifLoginExpire = 0;
	/**
	 * Stays null unless the response carries a myItemEnumList array.
	 */
	public ArrayList<UserManager> userManagers;

	/**
	 * Parsing also updates shared state: it persists values through AppSettings and sets AppConfig
	 * fields.
	 */
	@SuppressLint("UseSparseArrays")
	@Override
	public void fromJson(JSONObject jObj) throws JSONException {
		JSONObject jDataObj = null;
		this.parseBaseFields(jObj);

		if (jObj.has("gid")) {
			AppSettings.getInstance().putString("gid", jObj.optString("gid"));
		}
		// Runs even when gid is absent: optString then gives an empty string, so groupId is
		// cleared while the stored gid setting keeps its last value.
		AppConfig.getInstance().groupId = jObj.optString("gid");

		if (jObj.has("serverTime")) {
			jDataObj = jObj.optJSONObject("serverTime");
			if (jDataObj.has("tstr"))
				AppConfig.serverTimeStr = jDataObj.optString("tstr");
			if (jDataObj.has("tint"))
				AppConfig.serverTimeInt = jDataObj.optString("tint");
		}
		if (jObj.has("upgradeInfo")) {
			upg = new Upgrade();
			upg.parseFields(jObj.optJSONObject("upgradeInfo"));
			// Stored in Upgrade's own JSON form, not as the raw upgradeInfo object.
			AppSettings.getInstance().putString("upgrade_msg", upg.toJson().toString());
		}
		if (jObj.has("ifLoginExpire")) {
			ifLoginExpire = jObj.optInt("ifLoginExpire");
		}
		if(jObj.has("dataVersion")) {
			dataVersion = jObj.optString("dataVersion");
		}
		if (jObj.has("myItemEnumList")) {
			JSONArray jsonArray = jObj.optJSONArray("myItemEnumList");
			if(jsonArray != null) {
				// The server list is merged with the MainConstants.userManagers list rather than
				// simply replacing it.
				userManagers = UserJsonParser.getInstance().mergeUserManagers(jsonArray, MainConstants.userManagers);
			}
		}
		if (jObj.has("keyValueMap")) {
			JSONObject keyValueObj = jObj.optJSONObject("keyValueMap");
			if (keyValueObj != null)
				AppSettings.getInstance().putString("keyValueMap", keyValueObj.toString());
		}
		// Read back from settings whether or not this response had keyValueMap, so a response
		// without it still rebuilds CommonData from the map stored by an earlier one.
		String keyValueStr = AppSettings.getInstance().getString("keyValueMap", "");
		if (TextUtil.isNotBlank(keyValueStr)) {
			JSONObject keyValueObj = new JSONObject(keyValueStr);
			CommonData commonData = new CommonData();
			commonData.loadFromJson(keyValueObj);
			AppSettings.getInstance().saveCommonData(commonData);
		}

		if (bStatus.code == 0) {//登录成功
			// A missing userRole becomes 1 and a missing fansType becomes 0.
			int userRole = jObj.optInt("userRole", 1);
			UserSession.getInstance().setUserRole(userRole);

			int fansType = jObj.optInt("fansType", 0);
			UserSession.getInstance().setFansType(fansType);
		}
		if (jObj.has("tabMap")) {
			JSONObject tabMapObj = jObj.optJSONObject("tabMap");
			if (tabMapObj != null) {
				if (tabMapObj.has("tabList")) {
					JSONArray jsonArray = tabMapObj.optJSONArray("tabList");
					// An empty tab list is not stored, so the previous one stays in settings.
					if (jsonArray != null && jsonArray.length() > 0)
						AppSettings.getInstance().putString("COMMON_TABTYPE_JSONSTRING", jsonArray.toString());
				}
				if (tabMapObj.has("tabFlag")) {
					String tabFlag = tabMapObj.optString("tabFlag");
					// Written only when non-blank and different from the stored flag, so a
					// repeated value causes no write.
					if (TextUtil.isNotBlank(tabFlag) && !(AppSettings.getInstance().getString("COMMON_TABTYPE_FLAG", "").equals(tabFlag)))
						AppSettings.getInstance().putString("COMMON_TABTYPE_FLAG", tabFlag);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// Writes only status, gid, server time, upgrade info and ifLoginExpire, not dataVersion or
		// userManagers.
		JSONObject jObj = super.toJsonWithStatus(bStatus);
		jObj.put("gid", AppConfig.getInstance().groupId);
		JSONObject dataObj = new JSONObject();
		dataObj.put("tstr", AppConfig.serverTimeStr);
		dataObj.put("tint", AppConfig.serverTimeInt);
		jObj.put("serverTime", dataObj);
		if (upg != null) {
			jObj.put("upgradeInfo", upg.toJson());
		}
		jObj.put("ifLoginExpire", ifLoginExpire);
		return jObj;
	}

	/**
	 * Default field writing keeps dataVersion, upg, ifLoginExpire and userManagers, while
	 * BaseResult's level is written by its own writeObject.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		out.defaultWriteObject();
	}

	/**
	 * Default reading restores the fields only; fromJson is not rerun, so no shared state is
	 * touched on deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		in.defaultReadObject();
	}
}
