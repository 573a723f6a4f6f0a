/*
 * Parses a list of users plus an invitation text. fromJson reads the base fields and builds one
 * User per "userInfos" entry through User.fromJson, appending to users. It then reads inviteText
 * when present. toJson writes only the base result, and default Java serialization carries the
 * fields.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoListResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public ArrayList<User> users = new ArrayList<User>();
    public String inviteText;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.parseBaseFields(jsonObject);
        if(jsonObject.has("userInfos")) {
            // optJSONArray yields null instead of throwing when the value is not an array, and the
            // null check below covers that case.
            JSONArray userArray = jsonObject.optJSONArray("userInfos");
            if (userArray != null && userArray.length()>0) {
                for (int i = 0; i < userArray.length(); i++) {
                    User user = new User();
                    // optJSONObject returns null for an entry that is not an object, and that null
                    // is passed as is to User.fromJson.
                    user.fromJson(userArray.optJSONObject(i));
                    users.add(user);
                }
            }            
        }
        
        if(jsonObject.has("inviteText")){
        	inviteText=jsonObject.optString("inviteText");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
       JSONObject jsonObject=super.toJsonWithStatus(bStatus);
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
