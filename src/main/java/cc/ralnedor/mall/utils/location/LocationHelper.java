/*
 * Starts AMap location requests and reads the last saved coordinates from AppSettings. It returns
 * them in one shared GeoPoint, so callers see every later read change the same object.
 */
package cc.ralnedor.mall.utils.location;

import android.content.Context;

import cc.ralnedor.mall.utils.AppSettings;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

public class LocationHelper {
	private static GeoPoint cachedPoint = new GeoPoint();

	public static LocationManagerProxy requestLocation(Context context,
			AMapLocationListener listener) {
		LocationManagerProxy mLocationManagerProxy = LocationManagerProxy
				.getInstance(context);
		// Requests "lbs" fixes for the listener; the proxy is returned so the caller keeps hold of
		// it.
		mLocationManagerProxy.requestLocationData(
				"lbs", -1,
				10000, listener);
		return mLocationManagerProxy;
	}
	

	public static GeoPoint getLastLocation() {
		String lat = AppSettings.getInstance().getString("latitude", "0.0");
		String lng = AppSettings.getInstance().getString("longitude", "0.0");
		// If a saved value does not parse, the point keeps its previous coordinate; if only the
		// longitude fails, the latitude is still updated.
		try {
			cachedPoint.setLatitude(Double.valueOf(lat));
			cachedPoint.setLongitude(Double.valueOf(lng));
		} catch (Exception e) {
		}
		return cachedPoint;
	}
}
