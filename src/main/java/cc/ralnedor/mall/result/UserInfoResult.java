/*
 * Parses the user-center response: after the base fields it reads the user, the unread count, two
 * manager lists merged with constant lists, order info, four wallet pairs and user tags. It also
 * writes a server time offset, the raw server time, the role and the fans type into AppSettings
 * and UserSession. toJson writes back only the status and user, while Java serialization stores
 * the instance fields by default.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.mall.ShopOrderInfo;
import cc.ralnedor.mall.entity.user.User;
import cc.ralnedor.mall.entity.user.UserManager;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.user.UserJsonParser;
import cc.ralnedor.mall.utils.user.UserSession;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResult extends BaseResult {
	/**
	 * Stays null when the response has no userTags key, and becomes a zero-length array when the
	 * key holds an empty or non-array value.
	 */
	public String[] userTags;
	private static final long serialVersionUID = 1L;
	public User user = null;
	public int unreadMsgCount; // 未读通知数
	public ShopOrderInfo shopOrderInfo = null; // 商城订单信息
	public ArrayList<UserManager> userManagers; // 管理
	/**
	 * Each wallet pair is {count, jump address}. The defaults hold until fromJson finds the
	 * matching sub-object, which then overwrites both slots, so {"leftMoney":{"count":"12.50"}}
	 * gives {"12.50", ""}.
	 */
	public String[] leftMoney = { "0.00", "" }; // 余额 : 数量，跳转地址
	public String[] myWallet = { "0.00", "" }; // 我的钱包 : 数量，跳转地址
	public String[] userCoupon = { "0", "" }; // 卡券：数量，跳转地址
	public String[] adore = { "0", "" }; // 爱豆 ：数量，跳转地址
	
	public ArrayList<UserManager> topManagers; // 顶部管理

	public UserInfoResult() {

	}

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
		// This is server current time (pass from server to client)
		long nServerCurrentTime = jsonObject.optLong("getTime");
		long nClientCurrentTime = System.currentTimeMillis();
		if (jsonObject.has("getTime")) {
			AppSettings.getInstance().setServerTimeOffset(nServerCurrentTime - nClientCurrentTime);
		}
		// 解析User
		if (jsonObject.has("user")) {
			user = new User();
			user.fromJson(jsonObject.getJSONObject("user"));
		}

		unreadMsgCount = jsonObject.optInt("unreadMsgCount");

		if (jsonObject.has("myItemEnumList")) {
			JSONArray managerJSONArray = jsonObject.getJSONArray("myItemEnumList");
			if (managerJSONArray != null) {
				// The list mergeUserManagers returns for the server array and the constant list
				// replaces userManagers; topManagers below follows the same steps with its own
				// constant list.
				userManagers = UserJsonParser.getInstance().mergeUserManagers(managerJSONArray,
						MainConstants.userManagers);
			}
		}

		if (jsonObject.has("orderInfo")) {
			shopOrderInfo = new ShopOrderInfo();
			shopOrderInfo.fillFromJson(jsonObject.optJSONObject("orderInfo"));
		}

		if (jsonObject.has("myTopItemEnumList")) {
			JSONArray managerJSONArray = jsonObject.getJSONArray("myTopItemEnumList");
			if (managerJSONArray != null) {
				topManagers = UserJsonParser.getInstance().mergeUserManagers(managerJSONArray,
						MainConstants.meTopManagers);
			}
		}

		if (jsonObject.has("walletInfoMap")) {
			JSONObject walletInfoMapObj = jsonObject.optJSONObject("walletInfoMap");
			if (walletInfoMapObj.has("leftMoney")) {
				JSONObject leftMoneyObj = walletInfoMapObj.optJSONObject("leftMoney");
				leftMoney[0] = leftMoneyObj.optString("count");
				leftMoney[1] = leftMoneyObj.optString("jumpUrl");
			}
			if (walletInfoMapObj.has("myWallet")) {
				JSONObject myWalletObj = walletInfoMapObj.optJSONObject("myWallet");
				myWallet[0] = myWalletObj.optString("count");
				myWallet[1] = myWalletObj.optString("jumpUrl");
			}
			if (walletInfoMapObj.has("userCoupon")) {
				JSONObject userCouponObj = walletInfoMapObj.optJSONObject("userCoupon");
				userCoupon[0] = userCouponObj.optString("count");
				userCoupon[1] = userCouponObj.optString("jumpUrl");
			}
			if (walletInfoMapObj.has("adore")) {
				JSONObject adoreObj = walletInfoMapObj.optJSONObject("adore");
				adore[0] = adoreObj.optString("count");
				adore[1] = adoreObj.optString("jumpUrl");
			}

		}

		if (jsonObject.has("userTags")) {
			JSONArray userTagsJSONArray = jsonObject.optJSONArray("userTags");
			if (userTagsJSONArray != null && userTagsJSONArray.length() > 0) {
				userTags = new String[userTagsJSONArray.length()];
				for (int i = 0; i < userTagsJSONArray.length(); i++) {
					userTags[i] = userTagsJSONArray.optString(i);
				}
			} else {
				userTags = new String[0];
			}
		}

		// 记录服务器时间
		if (jsonObject.has("getTime")) {
			// Stores the raw server time, not the offset computed above.
			AppSettings.getInstance().setUcInfoLastTime(jsonObject.optLong("getTime"));
		}

		// Role and fans type reach UserSession only when bStatus, as left by parseBaseFields, has
		// code 0; absent keys give role 1 and fans type 0.
		if (0 == bStatus.code) {
			// 扩展用户信息
			int userRole = jsonObject.optInt("userRole", 1);
			UserSession.getInstance().setUserRole(userRole);
			int fansType = jsonObject.optInt("fansType", 0);
			UserSession.getInstance().setFansType(fansType);
		}

	}

	@Override
	public JSONObject toJson() throws JSONException {
		// Wallet, manager, tag and order fields are not written, so a result rebuilt from this
		// JSON keeps only status and user.
		JSONObject jsonObject = super.toJsonWithStatus(bStatus);
		if (user != null) {
			jsonObject.put("user", user.toJson());
		}
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		// Default serialization writes every non-transient field, so each non-null field value
		// must be serializable or writing fails.
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		in.defaultReadObject();
	}
}
