/*
 * Parses the login response into a User plus display flags. As a side effect it pushes role, fan
 * type, shared key-value data and tab settings into the process-wide UserSession and AppSettings
 * singletons. Every call to fromJson updates those singletons, so parsing a response also changes
 * app state beyond this object. toJson writes back only status and user.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.CommonData;
import cc.ralnedor.mall.entity.user.User;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.user.UserSession;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult extends BaseResult {

    private static final long serialVersionUID = 8023655819295591678L;

    public User user = null;
    public String retUrl;
    public int isShowIdentity; //是否显示“特殊标识”
    public int isShowPhone;

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        if (jobj.has("user")) {
            user = new User();
            // getJSONObject throws JSONException when user is not a JSON object, which aborts the
            // rest of the parse.
            JSONObject userObj = jobj.getJSONObject("user");
            user.fromJson(userObj);
        }
        // Always assigned; a missing retUrl becomes an empty string.
        retUrl = jobj.optString("retUrl");
        if (jobj.has("isShowIdentity")) {

            // Read only when the key is present. The default 0 applies when the value is not a
            // number, and an absent key leaves the field at its previous value.
            isShowIdentity = jobj.optInt("isShowIdentity", 0);
        }

        if (jobj.has("isShowPhone")) {

            isShowPhone = jobj.optInt("isShowPhone", 0);
        }

        // Defaults to 1 when userRole is missing, and the role is written to the session on every
        // parse even then; for example, a response without userRole sets role 1.
        int userRole1 = jobj.optInt("userRole", 1);

        //更新缓存中用户的角色
        UserSession.getInstance().setUserRole(userRole1);

        // Same rule as the role, with a default of 0 when fansType is missing.
        int fansType1 = jobj.optInt("fansType", 0);

        //更新缓存中用户的粉丝类型
        UserSession.getInstance().setFansType(fansType1);

        if (jobj.has("keyValueMap")) {

            JSONObject keyValueMapObj = jobj.optJSONObject("keyValueMap");
            // An empty or non-object value is skipped, so nothing overwrites the saved common
            // data.
            if (keyValueMapObj != null) {
                CommonData data = new CommonData();
                data.loadFromJson(keyValueMapObj);
                AppSettings.getInstance().saveCommonData(data);
            }
        }
        if (jobj.has("tabMap")) {

            JSONObject tabMapObj = jobj.optJSONObject("tabMap");
            if (tabMapObj != null) {
                //tabFlag
                if (tabMapObj.has("tabFlag")) {

                    String tabFlag = tabMapObj.optString("tabFlag");
                    // A blank tabFlag is not stored, leaving any earlier saved flag in place.
                    if(TextUtil.isNotBlank(tabFlag)) {
                        AppSettings.getInstance().putString("COMMON_TABTYPE_FLAG", tabFlag);
                    }
                }
                //tabList
                if (tabMapObj.has("tabList")) {
                    JSONArray subContentArray = tabMapObj.optJSONArray("tabList");
                    // The tab list is kept as its JSON text, and an empty array does not replace
                    // the cached one.
                    if (subContentArray != null && subContentArray.length() > 0) {
                        //保存至缓存中
                        AppSettings.getInstance().putString("COMMON_TABTYPE_JSONSTRING", subContentArray.toString());
                    }
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only the status and user are written, not retUrl or the show flags.
        JSONObject jobj = super.toJsonWithStatus(bStatus);
        if (null != user) {
            jobj.put("user", user.toJson());
        }
        return jobj;
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
