/*
 * Holds a city name and optional longitude and latitude, and exposes them as a JSONObject.
 * Serialization stores that JSON as one string and restores it, keeping unset coordinates as null.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationParam implements Serializable {
    private static final long serialVersionUID = 1;
    private String city;
    /**
     * Boxed coordinates, so null can stand for "not set" separately from 0.0.
     */
    private Double latitude;
    private Double longitude;

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            // A null coordinate removes the key. A NaN or infinite value makes put throw; the
            // catch then returns the object without that key and without any key that comes after
            // it.
            o.put("longitude", this.longitude);
            o.put("latitude", this.latitude);
            o.put("city", this.city);
        } catch (Exception e) {
        }
        return o;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        // The has() check keeps an absent coordinate null. Calling optDouble alone would return
        // NaN instead.
        this.longitude = o.has("longitude") ? o.optDouble("longitude") : null;
        this.latitude = o.has("latitude") ? o.optDouble("latitude") : null;
        this.city = o.optString("city", null);
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
