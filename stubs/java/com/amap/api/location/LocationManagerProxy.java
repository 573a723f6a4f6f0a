// Stand-in for AMap's legacy LocationManagerProxy. It answers from Android's LocationManager:
// the best enabled provider's last known location when there is one, else that provider's
// updates; each fix reaches the listener as an AMapLocation on the main thread. With no enabled
// provider or no location permission the listener gets an AMapLocation with a non-zero error.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	private final Context context;
	private final LocationManager manager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Relay> relays = new HashMap<AMapLocationListener, Relay>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** provider is AMap's name ("lbs"); the best enabled Android provider answers instead */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		final Relay relay = new Relay(listener);
		relays.put(listener, relay);
		String best = manager == null ? null : manager.getBestProvider(new Criteria(), true);
		if (best == null) {
			relay.post(new AMapLocation(provider, 1, "no location provider enabled"));
			return;
		}
		try {
			Location last = manager.getLastKnownLocation(best);
			// A last known fix is the only answer and no updates follow, whatever minTime asks,
			// unlike AMap, which keeps reporting every minTime milliseconds until removeUpdates.
			if (last != null) {
				relay.post(toAMapLocation(last));
			} else {
				// A minTime of -1, which asks AMap for a single fix, becomes 0 here, so Android
				// keeps sending updates as often as it has them until removeUpdates.
				manager.requestLocationUpdates(best, Math.max(minTime, 0), minDistance, relay, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			relay.post(new AMapLocation(best, 2, e.toString()));
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		Relay relay = relays.remove(listener);
		if (relay != null) {
			relay.active = false;
			if (manager != null) {
				manager.removeUpdates(relay);
			}
		}
	}

	public void destroy() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(relays.keySet())) {
			removeUpdates(listener);
		}
	}

	private AMapLocation toAMapLocation(Location location) {
		String city = "", province = "", district = "";
		if (Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					city = orEmpty(address.getLocality());
					province = orEmpty(address.getAdminArea());
					district = orEmpty(address.getSubLocality());
				}
			} catch (IOException e) {
			}
		}
		return new AMapLocation(location, city, province, district);
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	/** hands Android's answers on to the app's listener while it is registered */
	private class Relay implements LocationListener {
		final AMapLocationListener listener;
		boolean active = true;

		Relay(AMapLocationListener listener) {
			this.listener = listener;
		}

		void post(final AMapLocation location) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (active) {
						listener.onLocationChanged(location);
					}
				}
			});
		}

		@Override
		public void onLocationChanged(Location location) {
			if (active) {
				listener.onLocationChanged(toAMapLocation(location));
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}
	}
}
