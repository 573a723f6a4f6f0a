/*
 * Parses a sign-in calendar response: the isSigned flag, coinUrl, one Sign per "signInfos" entry
 * and the strings of "signRule". Besides the Sign objects it keeps the raw sign entries in
 * signInfos, which toJson writes back. A JSON round trip therefore rebuilds signs from the same
 * data. Java serialization goes through that JSON string rather than the default field layout.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.user.Sign;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public int isSigned;
    public ArrayList<Sign> signs = new ArrayList<Sign>();
    public String coinUrl;
    public ArrayList<String> ruleLists = new ArrayList<String>();
    /**
     * Transient because its content travels inside the JSON string. It holds exactly the entries
     * fromJson turned into signs, in the same order.
     */
    private transient JSONArray signInfos = new JSONArray();

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.parseBaseFields(jsonObject);
        if(jsonObject.has("isSigned")){
            this.isSigned=jsonObject.optInt("isSigned");
        }
        
        if(jsonObject.has("coinUrl")){
            this.coinUrl=jsonObject.optString("coinUrl");
        }
        
        JSONArray signArray=null;
        Sign sign=null;
        if(jsonObject.has("signInfos")){
            signArray=jsonObject.getJSONArray("signInfos");
            if(signArray!=null&&signArray.length() >0){
                for(int i=0;i<signArray.length();i++){
                    JSONObject signObject=signArray.getJSONObject(i);
                    sign=new Sign();
                    sign.setIndex(signObject.optInt("index"));
                    sign.setCoinCount(signObject.optInt("coinCount"));
                    sign.setIsSigned(signObject.optString("isSigned")); 
                    sign.setIsToday(signObject.optInt("isToday"));
                    sign.setDayName(signObject.optString("dayName"));
                    this.signs.add(sign);
                    // The entry is kept as received so toJson can emit it whole, including any
                    // keys Sign does not read.
                    this.signInfos.put(signObject);
                }
            }
        }
        
        if(jsonObject.has("signRule")) {
            JSONArray ruleArray = jsonObject.getJSONArray("signRule");
            String rule = "";
            if (ruleArray != null && ruleArray.length() > 0) {
                for (int i = 0; i < ruleArray.length(); i++) {
                    rule = ruleArray.optString(i);
                    ruleLists.add(rule);
                }
            }
        }
    }
    
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject=super.toJsonWithStatus(bStatus);
        jsonObject.put("isSigned", isSigned);
        if (coinUrl != null) {
            jsonObject.put("coinUrl", coinUrl);
        }
        jsonObject.put("signInfos", signInfos);
        // Example: rules ["a","b"] are written as a JSON array of those two strings and read back
        // one by one with optString.
        jsonObject.put("signRule", new JSONArray(ruleLists));
        return jsonObject;
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException,
    JSONException {
        String tmp = this.toJson().toString();
        out.writeObject(tmp);
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException, JSONException {
        String str = (String) in.readObject();
        JSONObject jsonObject;
        jsonObject = new JSONObject(str);
        // Field initializers do not run when a Serializable object is read from a stream, and
        // these fields are not in the stream, so they are created here. Without this, fromJson
        // would add to null references.
        this.signs = new ArrayList<Sign>();
        this.ruleLists = new ArrayList<String>();
        this.signInfos = new JSONArray();
        this.fromJson(jsonObject);
    }

}
