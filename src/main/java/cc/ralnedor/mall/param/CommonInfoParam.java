/*
 * Holds a tab type, tab flag and app list string, and exposes them as a JSONObject. Serialization
 * writes that JSON as one string and reads it back field by field. Unset strings drop out of the
 * JSON and return as null.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonInfoParam implements Serializable {
    private static final long serialVersionUID = 1;
    private String appList;
    private String tabFlag;
    private int tabType;

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("tabType", this.tabType);
            o.put("appList", this.appList);
            o.put("tabFlag", this.tabFlag);
        } catch (Exception e) {
        }
        return o;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        // Reads the fields directly rather than through a fromJson helper.
        JSONObject o = new JSONObject((String) in.readObject());
        this.tabType = o.optInt("tabType");
        // The null fallback keeps an absent key as null rather than turning it into "", so a null
        // field survives the round trip.
        this.appList = o.optString("appList", null);
        this.tabFlag = o.optString("tabFlag", null);
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setAppList(String appList) {
        this.appList = appList;
    }

    public void setTabFlag(String tabFlag) {
        this.tabFlag = tabFlag;
    }
}
