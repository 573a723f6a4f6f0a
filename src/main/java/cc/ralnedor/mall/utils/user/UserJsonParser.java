/*
 * Converts between JSON text and the app's entities: user menu items (UserManager) and splash ads
 * (StartAd). In mergeUserManagers, the list cached in AppSettings under the user name is read
 * through parseUserManagers. The new list is built from the server array, the new-icon flag is
 * carried over from matching cached items, and the result is written back with saveUserManagers.
 * The server and the cache use different key names: the server uses itemName, sortNum and
 * cornerType, while the cache uses the UserManager sign_* names. One instance is created on the
 * first getInstance call.
 */
package cc.ralnedor.mall.utils.user;

import cc.ralnedor.mall.entity.home.StartAd;
import cc.ralnedor.mall.entity.user.UserManager;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonParser {
    protected static UserJsonParser instance;
    
	public static UserJsonParser getInstance() {
		if (instance == null) {
			instance = new UserJsonParser();
		}

		return instance;
	}
	
	//jsonObject转String
	public String toJsonString(JSONObject jsonObject){
		return jsonObject.toString();
	}
	
	//String转jsonObject, null when the text is no JSON object
	public JSONObject toJsonObject(String responseText){
		try{
			// Malformed text throws JSONException, which is printed and turned into null.
			return new JSONObject(responseText);
		}catch(JSONException he){
			he.printStackTrace();
		}
		return null;
	}

	//String转jsonArray
	public JSONArray parseJsonArray(String responseText){
		try{
			// Text that is not an array, such as "{}", gives null.
			JSONArray jsonArray = new JSONArray(responseText);
			return jsonArray;
			}catch(JSONException he){
					he.printStackTrace();
			}
			return null;
	}
	
	//服务端返回的数据与本地缓存合并
	public ArrayList<UserManager> mergeUserManagers(JSONArray jsonArray, String userName) {
		
		// The cached list for this user; an empty string means nothing is cached yet.
		String localData = AppSettings.getInstance().getString(userName, "");
		ArrayList<UserManager> localUserManagerList = null;
		if (localData != null && !localData.equals("")) { //本地有缓存数据
			try {
				// If the cache does not parse, the local list stays null and no icon flags are
				// carried over.
				localUserManagerList = parseUserManagers(localData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ArrayList<UserManager> userManagerList = new ArrayList<UserManager>();

		// A null or empty server array returns an empty list and leaves the cache as it was.
		if (jsonArray != null && jsonArray.length() > 0) { // 服务端返回新的数据
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = null;
				try {
					jsonObject = jsonArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				UserManager userManager = new UserManager();
				// itemName becomes the id that cached items are matched on.
				userManager.setId(jsonObject.optString("itemName"));
				userManager.setTitle(jsonObject.optString("title"));
				userManager.setIconUrl(jsonObject.optString("iconUrl"));
				userManager.setJumpUrl(jsonObject.optString("jumpUrl"));
				userManager.setIsLogin(jsonObject.optInt("isLogin"));
				userManager.setSort(jsonObject.optInt("sortNum"));
				userManager.setCornerImage(jsonObject.optString("cornerImage"));
				userManager.setCornerFlag(jsonObject.optString("cornerFlag"));
				userManager.setCornerTag(jsonObject.optInt("cornerType"));
				if (localUserManagerList != null && localUserManagerList.size() > 0) {
					for (int j = 0; j < localUserManagerList.size(); j++) {
						// Only items with cornerType 1 that match a cached id by id have their
						// new-icon flag decided here. Other items keep the value a new UserManager
						// starts with.
						if (localUserManagerList.get(j).getId().equals(userManager.getId())) {
							if (userManager.getCornerTag() == 1) {
								// Shown when there is a corner image and its flag differs from the
								// cached one; for example, cached "v1" and server "v2" gives 1.
								// With the same flag, 0 is kept only if the cached item had 0.
								// Otherwise the starting value stays.
								if(!TextUtil.isBlank(userManager.getCornerImage()) && !userManager.getCornerFlag().equals(localUserManagerList.get(j).getCornerFlag())){ 
									// 以前没有的现在有了,以前显示图标或者图标版本变了
									userManager.setIsShowNewIcon(1);
								} else if (!TextUtil.isBlank(userManager.getCornerImage()) && localUserManagerList.get(j).getIsShowNewIcon() == 0) {
										userManager.setIsShowNewIcon(0);
								}
							}
						}
						
					}
				}
				
				userManagerList.add(userManager);

			}
			try {
				// The whole new list replaces the cache. A failure here is only printed, and the
				// list is still returned.
				saveUserManagers(userManagerList, userName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userManagerList;
	}

	/**
	 * 存储用户数据
	 * 
	 * @throws JSONException
	 */
	public static String saveUserManagers(ArrayList<UserManager> userManagers,
			String userName) throws JSONException {
		// Writes the list as a JSON array under the userName key and returns that text. A null
		// list writes nothing and returns "", and an empty list stores "[]". The keys are the
		// sign_* names that parseUserManagers reads back, and resourceId is saved too, though
		// mergeUserManagers never sets it from the server.
		if (userManagers == null) {
			return "";
		}
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < userManagers.size(); i++) {
			UserManager userManager = userManagers.get(i);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(userManager.sign_id, userManager.getId());
			jsonObject.put(userManager.sign_title, userManager.getTitle());
			jsonObject.put(userManager.sign_iconUrl, userManager.getIconUrl());
			jsonObject.put(userManager.sign_jumpUrl, userManager.getJumpUrl());
			jsonObject.put(userManager.sign_isLogin, userManager.getIsLogin());
			jsonObject.put(userManager.sign_sort, userManager.getSort());
			jsonObject.put(userManager.sign_resourceId,userManager.getResourceId());
			jsonObject.put(userManager.sign_cornerImage, userManager.getCornerImage());
			jsonObject.put(userManager.sign_cornerFlag, userManager.getCornerFlag());
			jsonObject.put(userManager.sign_cornerTag, userManager.getCornerTag());
			jsonObject.put(userManager.sign_isShowNewIcon, userManager.getIsShowNewIcon());
			jsonArray.put(jsonObject);
		}
		AppSettings.getInstance().putString(userName, jsonArray.toString());
		return jsonArray.toString();
	}

	/**
	 * 解析保存的用户数据
	 * 
	 * @throws JSONException
	 */
	public ArrayList<UserManager> parseUserManagers(String userName)
			throws JSONException {
		ArrayList<UserManager> userManagers = new ArrayList<UserManager>();
		// userName holds the cached JSON array text, not a key. Empty text gives an empty list,
		// "[]" gives null, and text that is not an array throws JSONException.
		if (userName.equals("")) {
			return userManagers;
		}
		JSONArray jsonArray = new JSONArray(userName);
		if (jsonArray.length() <= 0) {
			return null;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			UserManager userManager = new UserManager();
			userManager.setId(jsonObject.optString(userManager.sign_id));
			userManager.setTitle(jsonObject.optString(userManager.sign_title));
			userManager.setIconUrl(jsonObject.optString(userManager.sign_iconUrl));
			userManager.setJumpUrl(jsonObject.optString(userManager.sign_jumpUrl));
			userManager.setIsLogin(jsonObject.optInt(userManager.sign_isLogin));
			userManager.setSort(jsonObject.optInt(userManager.sign_sort));
			userManager.setResourceId(jsonObject
					.optInt(userManager.sign_resourceId));
			userManager.setCornerImage(jsonObject
					.optString(userManager.sign_cornerImage));
			userManager.setCornerFlag(jsonObject
					.optString(userManager.sign_cornerFlag));
			userManager.setCornerTag(jsonObject
					.optInt(userManager.sign_cornerTag));
			userManager.setIsShowNewIcon(jsonObject
					.optInt(userManager.sign_isShowNewIcon));
			userManagers.add(userManager);
			
		}

		return userManagers;
	}

	//-------------splash
	public ArrayList<StartAd> parseStartAds(String responseText) {
		// Returns null unless the text is a non-empty array. An element that fails to parse is
		// printed and skipped, and the rest continue.
		JSONArray jsonArray = parseJsonArray(responseText);
		if (jsonArray != null && jsonArray.length() > 0) {
			ArrayList<StartAd> startAdList = new ArrayList<StartAd>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					StartAd startAd = new StartAd();
					startAd.setId(jsonObject.optInt("id"));
					startAd.setAdMediaType(jsonObject.optInt("adMediaType"));
					startAd.setAdDesc(jsonObject.optString("adDesc"));
					
					if (jsonObject.has("adMediaInfoList")) {
						// Only the first media entry is kept; an ad without a list, or with an
						// empty one, gets no media info.
						JSONArray urlJsonArray = jsonObject.optJSONArray("adMediaInfoList");
						if (urlJsonArray != null && urlJsonArray.length() > 0) {
							ArrayList<String[]> urls = new ArrayList<String[]>();
							JSONObject jsonObject2 = urlJsonArray.optJSONObject(0);
							// Index 0 holds jumpUrl and index 1 holds mediaUrl.
							String[] urlStrings = new String[]{jsonObject2.optString("jumpUrl"),jsonObject2.optString("mediaUrl")};
							urls.add(urlStrings);
							startAd.setMediaInfoList(urls);
							
						}
					}
					startAdList.add(startAd);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return startAdList;
		} else {
			return null;
		}
	}

}
