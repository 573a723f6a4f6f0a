/*
 * Mutable latitude and longitude pair, both starting at 0.0, whose toString gives "lat,lng", for
 * example "31.2,121.5".
 */
package cc.ralnedor.mall.utils.location;

public class GeoPoint {
	private double latitude = 0.0;
	private double longitude = 0.0;

	private String label = "";
	private String tag = "";
	private String extra = "";

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
