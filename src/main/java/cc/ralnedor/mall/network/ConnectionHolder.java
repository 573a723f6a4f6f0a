/*
 * Mutable pair keeping an HttpURLConnection together with an InputStream so both travel as one
 * value; it neither opens nor closes either.
 */
package cc.ralnedor.mall.network;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class ConnectionHolder {
	
	private HttpURLConnection connection;
	private InputStream stream;
	
	public HttpURLConnection getConnection() {
		return connection;
	}
	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
	}
	public InputStream getStream() {
		return stream;
	}
	public void setStream(InputStream stream) {
		this.stream = stream;
	}

}
