package cc.ralnedor.mall.result;

import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.views.ExpertDialog;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 通用信息 (未读消息总数及各页面的flag)
 *
 */
public class CommonInfoResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	/**
	 * 未读消息总数
	 */
	public int unreadMsgCount;

	public String homeFlag;

	public String shopFlag;
	/**购物车商品修改标志**/
	public String shoppingCartFlag;

	public String discoverFlag;

	public String showFlag;

	public String meFlag;

	public long currentTime;

	public String coinTaskFlag;

	public ArrayList<ExpertDialog> expertDialogs = new ArrayList<ExpertDialog>();

	public String tabFlag;

	// JSONObject is not Serializable, so writeObject stores its text.
	public transient JSONObject tabRedTipInfos;

	@Override
	public void fromJson(JSONObject jObj) throws JSONException {
		super.parseBaseFields(jObj);
		// These keys are read unconditionally, so a missing key still overwrites the stored flag
		// with optString or optInt's default.
		unreadMsgCount = jObj.optInt("unreadMsgCount");
		homeFlag = jObj.optString("homeFlag");
		shopFlag = jObj.optString("shopFlag");
		shoppingCartFlag = jObj.optString("shoppingCartFlag");
		discoverFlag = jObj.optString("discoverFlag");
		showFlag = jObj.optString("showFlag");
		meFlag = jObj.optString("meFlag");
		coinTaskFlag = jObj.optString("coinTaskFlag");
		// Uses the same "getTime" key that parseBaseFields reads into getTime.
		currentTime = jObj.optLong("getTime");
		AppSettings.getInstance().setHomeFlag(homeFlag);
		AppSettings.getInstance().setDiscoverFlag(discoverFlag);
		AppSettings.getInstance().setShowFlag(showFlag);
		AppSettings.getInstance().setShopFlag(shopFlag);
		AppSettings.getInstance().setShoppingCartFlag(shoppingCartFlag);
		AppSettings.getInstance().setMeFlag(meFlag);
		AppSettings.getInstance().setCommonLastTime(currentTime);
		AppSettings.getInstance().setUnreadMsgCount(unreadMsgCount);
		// A blank coin-task flag maps to 0 and any other value to 1.
		if (TextUtil.isBlank(coinTaskFlag))
			AppSettings.getInstance().setHomeCoinSignShow(0);
		else
			AppSettings.getInstance().setHomeCoinSignShow(1);

		// clearUnreadMsg runs if myMsgInfo is missing or lacks either jumpUrl or msgContent.
		if (jObj.has("myMsgInfo")) {
			JSONObject jSubObj = jObj.optJSONObject("myMsgInfo");
			if (jSubObj.has("jumpUrl")) {
				AppSettings.getInstance().setUnreadMsgUrl(jSubObj.optString("jumpUrl"));
			} else {
				AppSettings.getInstance().clearUnreadMsg();

			}
			if (jSubObj.has("msgContent")) {
				AppSettings.getInstance().setUnreadMsgContent(jSubObj.optString("msgContent"));
			} else {
				AppSettings.getInstance().clearUnreadMsg();
			}
		} else {
			AppSettings.getInstance().clearUnreadMsg();
		}

		if (jObj.has("popInfoList")) {
			JSONArray jsonArray = jObj.optJSONArray("popInfoList");
			if (jsonArray != null && jsonArray.length() > 0) {
				// Dialogs are appended, so expertDialogs grows if fromJson runs more than once on
				// the same instance.
				for (int i = 0; i < jsonArray.length(); i++) {
					ExpertDialog popInfo = new ExpertDialog();
					popInfo.parseFromJson(jsonArray.optJSONObject(i));
					expertDialogs.add(popInfo);
				}
			}
		}
		if (jObj.has("tabMap")) {
			JSONObject tabMapJson = jObj.optJSONObject("tabMap");
			if (tabMapJson != null) {
				if (tabMapJson.has("tabFlag")) {
					// tabFlag is only kept on this object, whereas AppLoginResult persists it.
					tabFlag = tabMapJson.optString("tabFlag");
				}
				if (tabMapJson.has("tabList")) {
					JSONArray jsonArray = tabMapJson.optJSONArray("tabList");
					// Only a non-empty tab list replaces the stored one.
					if (jsonArray != null && jsonArray.length() > 0)
						AppSettings.getInstance().putString("COMMON_TABTYPE_JSONSTRING", jsonArray.toString());
				}
			}
		}

		// Null when the key is absent or not an object.
		tabRedTipInfos = jObj.optJSONObject("tabRedTipInfos");
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		out.defaultWriteObject();
		out.writeObject(tabRedTipInfos == null ? null : tabRedTipInfos.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		in.defaultReadObject();
		String tips = (String) in.readObject();
		tabRedTipInfos = tips == null ? null : new JSONObject(tips);
	}
}
