/*
 * Holds two integer counters, an operate type and an open count, and turns them into a JSONObject.
 * Serialization stores that JSON as one string and restores both ints from it.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParam implements Serializable {
    private static final long serialVersionUID = 1;
    private int openCount;
    private int operateType;

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("operateType", this.operateType);
            o.put("openCount", this.openCount);
        } catch (Exception e) {
        }
        return o;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        // Both ints are always written by toJson. A missing or non-numeric key still reads back as
        // 0 through optInt.
        this.operateType = o.optInt("operateType");
        this.openCount = o.optInt("openCount");
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }
}
