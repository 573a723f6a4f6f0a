// Stand-in for AMap's legacy location callback, which the app implements: Android's
// LocationListener plus the AMapLocation answer LocationManagerProxy gives.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
