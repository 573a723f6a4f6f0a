// Stand-in for AMap's legacy location: an Android Location plus the city, province and
// district (from Android's Geocoder when there is one, else "") and an error code (0 = fixed).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String city = "";
	private String province = "";
	private String district = "";
	private LocationError error = new LocationError(0, null);

	AMapLocation(Location location, String city, String province, String district) {
		super(location);
		this.city = city;
		this.province = province;
		this.district = district;
	}

	/** a failed answer: no fix, only the error */
	AMapLocation(String provider, int errorCode, String message) {
		super(provider);
		this.error = new LocationError(errorCode, message);
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getDistrict() {
		return district;
	}

	public LocationError getAMapException() {
		return error;
	}

	public static class LocationError {
		private final int errorCode;
		private final String message;

		LocationError(int errorCode, String message) {
			this.errorCode = errorCode;
			this.message = message;
		}

		public int getErrorCode() {
			return errorCode;
		}

		@Override
		public String toString() {
			return errorCode + " " + message;
		}
	}
}
