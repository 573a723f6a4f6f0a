/*
 * Keeps one shared registry that hands out one MqttConnection per host, each built with the client
 * id set by configure. getConnection returns null until configure has accepted a non-empty client
 * id and host. removeConnection drops the entry for a host, so the next getConnection for that
 * host builds a new connection.
 */
package cn.xiaoneng.mqtt;

import java.util.HashMap;
import java.util.Map;

public class ConnectionManager {

	private static ConnectionManager instance = null;

	private Map<String, MqttConnection> connections = null;
	private String clientId = null;
	private String host = null;
	private boolean configured = false;

	private ConnectionManager() {
		// create connections
		connections = new HashMap<String, MqttConnection>();
		clientId = null;
		host = null;
	}

	public static ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public void configure(String clientId, String host) {
		try {
			// If either value is null or empty, the method returns early and leaves the earlier
			// host, client id and configured flag unchanged.
			if (host == null || host.length() <= 0) {
				return;
			}
			if (clientId == null || clientId.length() <= 0) {
				return;
			}
			this.host = host;
			this.clientId = clientId;
			// mark it configured
			configured = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MqttConnection getConnection(String host) {
		try {
			// check configured
			if (configured == false) {
				return null;
			}
			// validate argument
			if (host == null || host.length() <= 0) {
				return null;
			}
			// return if exists
			MqttConnection connection = connections.get(host);
			// A cached connection is returned as is, even if configure has since set a different
			// client id.
			if (connection == null) {
				// or create new mqtt connection
				connection = new MqttConnection(clientId, host);
				// store mqtt connection
				connections.put(host, connection);
			}
			return connection;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void removeConnection(String host) {
		try {
			// validate argument
			if (host == null || host.length() <= 0) {
				return;
			}
			// return if not exists
			if (connections.containsKey(host) == false) {
				return;
			}
			// remove if exists
			connections.remove(host);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
