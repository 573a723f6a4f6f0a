// Stand-in for Qiniu's upload result: the HTTP status of the upload (or NETWORK_ERROR /
// CANCELLED) and an error text when it failed.
package com.qiniu.android.http;

public class ResponseInfo {

	public static final int NETWORK_ERROR = -1;
	public static final int CANCELLED = -2;

	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200;
	}

	public boolean isCancelled() {
		return statusCode == CANCELLED;
	}

	@Override
	public String toString() {
		return "{statusCode:" + statusCode + ", error:" + error + "}";
	}
}
