/*
 * Carries an app upgrade description and converts it to and from JSON by hand, without BaseResult.
 * parseFields overwrites a field only when its key is present, so absent keys keep the defaults:
 * empty strings, false and -1. A null object changes nothing. toJson writes all seven fields under
 * the same keys parseFields reads, so feeding its output back restores every non-null field.
 */
package cc.ralnedor.mall.result;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Upgrade implements Serializable {

    private static final long serialVersionUID = 1L;
    public String downloadURL = "";
    public String updateURL = "";
    public String upgradenote = "";
    public boolean force = false;
    public String nversion = "";
    public int upgradeFlag=-1;
    public String nopenvid = "";    

    public void parseFields(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        
        if (jsonObject.has("downloadURL")) {
            downloadURL = jsonObject.optString("downloadURL");
        }
        if (jsonObject.has("updateURL")) {
            updateURL = jsonObject.optString("updateURL");
        }
        
        if(jsonObject.has("upgradeFlag")) {
            upgradeFlag=jsonObject.optInt("upgradeFlag");
        }
        
        // The JSON keys upgradeNote and nopenVid differ in case from the fields they fill, so
        // renaming either side breaks the mapping.
        if (jsonObject.has("upgradeNote")) {
            upgradenote = jsonObject.optString("upgradeNote");
        }
        if (jsonObject.has("nopenVid")) {
            nopenvid = jsonObject.optString("nopenVid");
        }
        
        if (jsonObject.has("force")) {
            force = jsonObject.optBoolean("force");
        }
        
        if (jsonObject.has("nversion")) {
            nversion =jsonObject.optString("nversion");
        }
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("upgradeNote", this.upgradenote);
        jsonObject.put("upgradeFlag", this.upgradeFlag);
        jsonObject.put("force", this.force);
        jsonObject.put("nversion", this.nversion);
        jsonObject.put("nopenVid", this.nopenvid);
        jsonObject.put("downloadURL", this.downloadURL);
        jsonObject.put("updateURL", this.updateURL);
        return jsonObject;
    }

}
