/*
 * Holds the values for a checkout call: user and vendor ids, a token, merchant code, ext, fkey,
 * order line, pay status and installed payment apps. toJson produces the request body.
 * Serialization stores that JSON as one string and restores each field from it, so nothing beyond
 * these nine values is persisted.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MallCheckstandParam implements Serializable {
    private static final long serialVersionUID = 1;
    private String ext;
    private String fkey;
    private String installPayApps;
    private String merchantCode;
    private String orderline;
    private int payStatus;
    private String token;
    private int userId;
    private int venderId;

    /**
     * The three ints, userId, venderId and payStatus, are always written, as 0 when unset. Each
     * null string removes its key, so only the strings that were set appear. Strings such as
     * orderline or installPayApps are passed through as-is and never parsed here.
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", this.userId);
            o.put("venderId", this.venderId);
            o.put("token", this.token);
            o.put("merchantCode", this.merchantCode);
            o.put("ext", this.ext);
            o.put("fkey", this.fkey);
            o.put("orderline", this.orderline);
            o.put("payStatus", this.payStatus);
            o.put("installPayApps", this.installPayApps);
        } catch (Exception e) {
        }
        return o;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(toJson().toString());
    }

    /**
     * Restores the same nine keys toJson writes. Strings fall back to null, so keys dropped for
     * being null return as null, and ints fall back to 0. For example, a stored {"userId":7} gives
     * userId 7, venderId and payStatus 0, and every string null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.venderId = o.optInt("venderId");
        this.token = o.optString("token", null);
        this.merchantCode = o.optString("merchantCode", null);
        this.ext = o.optString("ext", null);
        this.fkey = o.optString("fkey", null);
        this.orderline = o.optString("orderline", null);
        this.payStatus = o.optInt("payStatus");
        this.installPayApps = o.optString("installPayApps", null);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFkey(String fkey) {
        this.fkey = fkey;
    }

    public void setVenderId(int venderId) {
        this.venderId = venderId;
    }

    public void setOrderline(String orderline) {
        this.orderline = orderline;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setInstallPayApps(String installPayApps) {
        this.installPayApps = installPayApps;
    }
}
