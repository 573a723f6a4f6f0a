package cn.xiaoneng.mqtt;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.xiaoneng.utils.Logger;
import cn.xiaoneng.utils.ReconnectScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.hawtdispatch.Dispatch;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.Listener;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;

/**
 * One connection per host. Broker events arrive through Listener, the scheduler drives run(), and
 * incoming messages fan out to subscribers keyed by client id.
 */
public class MqttConnection implements Runnable, Listener {

	private String host = null;
	private String clientId = null;
	// 1 connecting, 2 connected, 4 client topic subscribed, 5 disconnected
	private int status = 0;

	// connection state manage
	private long lastStateTime = 0;
	/**
	 * Time the connection first left the subscribed state (4). It is cleared when state 4 is
	 * reached again.
	 */
	private long offlineSince = 0;
	/**
	 * Last code sent by updateState. It starts at 0, so a first change to disconnected (0) is not
	 * sent.
	 */
	private int notifiedState = 0;

	private String clientTopic = null;
	private String willTopic = null;
	private String willMessage = null;

	private static final long INITIAL_RETRY_DELAY = 1 * 1000;
	private long retryDelay = INITIAL_RETRY_DELAY;

	private long stateTimeout = 20 * 1000;
	private long keepAliveMillis = 3 * 60 * 1000;

	private MQTT mqttClient = null;
	private CallbackConnection connection = null;;

	private final int initialStatus = -1;
	private final long reconnectDelay = 1000;
	private final long reconnectDelayMax = 3000;

	private String instanceId = null;

	private ReconnectScheduler scheduler = null;

	private boolean destroyed = false;
	private boolean connected = false;

	private Map<String, Subscriber> subscribers = null;

	/**
	 * With an empty sender id or host, every field stays null and no client is created.
	 */
	public MqttConnection(String senderId, String host) {
		Logger.debug("MQTTConnection " + " 进入MQTTConnection，开始初始化");
		try {
			if (senderId == null || senderId.length() <= 0) {
				return;
			}
			if (host == null || host.length() <= 0) {
				return;
			}

			// set common variables
			{
				this.host = host;
				clientId = senderId;
				// For sender id "abc" the client topic is "C/abc" and the will topic is
				// "S/WILL/abc".
				clientTopic = "C/" + clientId;
				willTopic = "S/WILL/" + clientId;
				willMessage = "{}";
				// Starting in 5 makes initClient's setStatus(0) a real change, and connect()
				// accepts both values.
				status = 5;
			}

			// set share variables
			{
				// create instance id
				instanceId = "MQTTCONNECTION_APPID_" + System.currentTimeMillis();

				// initialize variables
				mqttClient = null;

				// create subscribers
				subscribers = new HashMap<String, Subscriber>();

				// create scheduler
				scheduler = new ReconnectScheduler();
			}

			// initialize mqtt client
			initClient();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs once per client, because a non-null mqttClient means setup already happened. The
	 * scheduler is armed before the status moves to 0.
	 */
	private void initClient() {
		try {
			// if mqtt connection already created return
			if (mqttClient != null) {
				return;
			}
			// schedule first connect
			scheduler.schedule(this, retryDelay);
			setStatus(0);
			// initialize mqtt client
			mqttClient = new MQTT();
			// setup mqtt
			mqttClient.setHost(host);
			mqttClient.setClientId(clientId);
			// The broker keeps the session, so subscriptions survive reconnects.
			mqttClient.setCleanSession(false);
			// 180000 ms becomes 180 seconds, which fits in a short.
			mqttClient.setKeepAlive((short) (keepAliveMillis / 1000));
			mqttClient.setUserName("<mqtt-user>");
			mqttClient.setPassword("<mqtt-password>");
			mqttClient.setWillTopic(willTopic);
			mqttClient.setWillMessage(willMessage);
			mqttClient.setWillQos(QoS.AT_MOST_ONCE);
			mqttClient.setWillRetain(false);
			mqttClient.setVersion("3.1.1");
			mqttClient.setUseLocalHost(false);
			// Unlimited reconnects attempts.
			mqttClient.setConnectAttemptsMax(-1L);
			// With the multiplier of 2 below, library reconnect waits grow 1 s, 2 s, then stay
			// capped at 3 s.
			mqttClient.setReconnectDelay(reconnectDelay);
			mqttClient.setReconnectDelayMax(reconnectDelayMax);
			mqttClient.setReconnectBackOffMultiplier(2D);
			// 128 << 10 = 131072 bytes.
			mqttClient.setReceiveBufferSize(128 << 10);
			mqttClient.setSendBufferSize(128 << 10);
			mqttClient.setTrafficClass(8);
			// Set read and write rate to unlimited.
			mqttClient.setMaxReadRate(0);
			mqttClient.setMaxWriteRate(0);
			// The queue is named after the client id. Library callbacks, including this listener,
			// run on it.
			mqttClient.setDispatchQueue(Dispatch.createQueue(clientId));

			// get callback connection
			if (isConnected()) {
				return;
			}
			// The listener is attached before connect() so no connection event is missed.
			connection = mqttClient.callbackConnection();
			Logger.debug("MQTTConnection" + " mqtt 初始化成功" + "   开启监听");
			// set listener
			connection.listener(this);
			// do connect
			connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only from status 0 or 5 and moves to 1. On success the client topic is subscribed under
	 * instanceId, and that result reaches onTopicResult.
	 */
	void connect() {
		// check status
		if (status != 5 && status != 0) {
			return;
		}
		// update status
		setStatus(1);
		Logger.debug("MQTTConnection" + " mqtt准备连接!");
		connection.connect(new Callback<Void>() {
			@Override
			public void onSuccess(Void value) {
				// subscribe
				subscribe(instanceId, clientTopic);
				Logger.debug("MQTTConnection" + " mqtt连接成功" + "  开始订阅" + "   topic : " + clientTopic);
			}

			@Override
			public void onFailure(Throwable value) {
				Logger.debug("MQTTConnection" + " mqtt连接失败");
			}
		});
	}

	/**
	 * Status goes to 5 first. A retained will message is published on the will topic before
	 * disconnecting. Afterwards connection and mqttClient are null, so publish() returns early.
	 */
	public void disconnect() {
		try {
			// return if mqtt connection is not created
			if (mqttClient == null) {
				return;
			}
			// update state
			setStatus(5);
			if (mqttClient != null) {
				if (connection != null) {
					// publish willMessage
					connection.publish(willTopic, willMessage.getBytes(), QoS.AT_MOST_ONCE, true, null);
					Logger.debug("MQTTConnection" + " mqtt 断开成功");

					// disconnect callback connection
					connection.disconnect(new Callback<Void>() {
						@Override
						public void onSuccess(Void value) {
							Logger.debug("MQTTConnection" + " mqtt 断开成功onSuccess");
						}

						@Override
						public void onFailure(Throwable value) {
							Logger.debug("MQTTConnection" + " mqtt 断开失败onFailure");
						}
					});

					connection = null;
				}

				// delete mqtt connection
				mqttClient = null;


				// stop timer
				scheduler.cancel(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * maps the internal status to the state passed to subscribers
	 *
	 * @param state
	 */
	private void updateState(int state) {
		// Mapping: 0 to 3 send 1, 4 sends 2, 5 sends 0, and other values send nothing.
		int sendstate = -1;
		switch (state) {
		case 0:
		case 1:
		case 2:
		case 3:
			sendstate = 1;
			break;
		case 4:
			sendstate = 2;
			break;
		case 5:
			sendstate = 0;
			break;
		default:
			break;
		}
		if (sendstate < 0) {
			return;
		}
		// Only changes are sent. Repeating the same code is dropped.
		if (sendstate == notifiedState) {
			return;
		}
		notifiedState = sendstate;

		// pass status to all subscribers
		for (Map.Entry<String, Subscriber> entry : subscribers.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			entry.getValue().onStateChanged(notifiedState);
		}
	}

	/**
	 * internal method, updates the connection status
	 *
	 * @param state
	 */
	private void setStatus(int state) {
		if (status == state) {
			return;
		}
		lastStateTime = System.currentTimeMillis();
		status = state;
		// Keeps the first time the connection left state 4, not the latest.
		if (offlineSince == 0 && state != 4) {
			offlineSince = System.currentTimeMillis();
		}
		// cancel all timers if the client topic is subscribed
		if (state == 4) {
			scheduler.cancel(this);
			offlineSince = 0;
		}

		// notify state to subscribers
		updateState(state);
	}

	/**
	 * True once 20 s have passed since the last status change. False before any change, while
	 * lastStateTime is 0.
	 */
	private boolean isStateTimedOut() {
		long nowTime = System.currentTimeMillis();
		if (lastStateTime > 0 && nowTime - lastStateTime >= stateTimeout) {
			return true;
		}
		return false;
	}

	/**
	 * periodically called by timer
	 */
	@Override
	public void run() {
		// Status only moves here; run() never calls connect(). Connecting (1) for 20 s falls back
		// to 5. State 2 steps to 3 at once, and 3 returns to 2 after 20 s.
		try {
			setStatus(status);
			// nothing to do when subscribed or not yet connecting
			if (status == 4 || status == 0) {
				return;
			}

			// handle status
			switch (status) {
			case 1:
				if (isStateTimedOut()) {
					setStatus(5);
				}
				break;
			case 2:
				setStatus(3);
				break;
			case 3:
				if (isStateTimedOut()) {
					setStatus(2);
				}
				break;
			case 5:
				if (!isStateTimedOut()) {
					return;
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// on client topic updated
	public void onTopicResult(boolean success, String topic) {
		// Only the client topic counts. Success moves to 4 and cancels the scheduler; failure
		// falls back to 2.
		if (topic == null) {
			return;
		}
		try {
			if (!topic.equals(clientTopic)) {
				return;
			}
			if (success) {
				// client topic is subscribed
				setStatus(4);
			} else {
				// fall back to connected state
				setStatus(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnected() {
		Logger.debug("MQTTConnection" + " mqtt已经连接，_status=" + status);
		// Set before the destroyed check so the flag tracks the link even after teardown.
		connected = true;
		if (destroyed) {
			Logger.debug("MQTTConnection" + " onConnected 已经销毁本实例");
			return;
		}
		if (status == 2) {
			return;
		}
		setStatus(2);
	}

	@Override
	public void onDisconnected() {
		Logger.debug("MQTTConnection" + " mqtt失去连接");
		connected = false;
		if (destroyed) {
			Logger.debug("MQTTConnection" + " onDisconnected 已经销毁本实例");
			return;
		}
		// pass disconnected state to all subscribers
		notifySubscribers(0);
		// Subscribers already got 0 directly, bypassing notifiedState, so setStatus(5) may send 0
		// a second time. When the status is already 5, nothing is rescheduled.
		if (status == 5) {
			return;
		}
		setStatus(5);

		// schedule next connect
		scheduler.cancel(this);
		scheduler.schedule(this, retryDelay);
		// Blocks the thread that delivered this callback for one second.
		SystemClock.sleep(1000L);
	}

	@Override
	public void onFailure(Throwable value) {
		// Same handling as onDisconnected, without the pause.
		Logger.debug("MQTTConnection" + " mqtt连接失败");

		// pass disconnected state to all subscribers
		notifySubscribers(0);
		if (status == 5) {
			return;
		}
		setStatus(5);

		// schedule next connect
		scheduler.cancel(this);
		scheduler.schedule(this, retryDelay);
	}

	/**
	 * notify state to all subscribers
	 */
	private void notifySubscribers(int state) {
		for (Subscriber subscriber : subscribers.values()) {
			if (subscriber == null) {
				continue;
			}
			subscriber.onStateChanged(state);
		}
	}

	/**
	 * callback on published message 监听
	 *
	 * @param topicBuff
	 * @param payload
	 * @param ack
	 */
	@Override
	public void onPublish(UTF8Buffer topicBuff, Buffer payload, Runnable ack) {
		Logger.debug("MQTTConnection" + " mqtt监听中。。。。。");
		try {
			// The payload is decoded with the platform default charset.
			String data = new String(payload.toByteArray());
			String turi = topicBuff.toString();
			// Messages with an empty topic are not delivered but are still acknowledged.
			if (!TextUtils.isEmpty(turi)) {
				// match subscribers
				Set<String> clientIds = matchSubscribers(turi);
				// matchSubscribers yields at most one id. With no match, the message goes to every
				// subscriber.
				if (clientIds != null && clientIds.size() > 0) {
					// deliver message to matched subscribers
					for (String clientId : clientIds) {
						Subscriber subscriber = subscribers.get(clientId);
						if (subscriber == null) {
							continue;
						}
						subscriber.onMessage(turi, data);
					}
				} else {
					// deliver to all subscribers
					for (Subscriber subscriber : subscribers.values()) {
						if (subscriber == null) {
							continue;
						}
						subscriber.onMessage(turi, data);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Acknowledged in finally, so a subscriber that throws does not block the ack.
			ack.run();
		}
	}

	/**
	 * publish message by callback connection
	 *
	 * @param clientId
	 * @param topic
	 * @param message
	 * @param qos
	 */
	public void publish(final String clientId, final String topic, final String message, QoS qos) {
		// Messages are published with the retain flag set. The result goes to the subscriber with
		// this client id; if that subscriber was removed meanwhile, the result is dropped.
		try {
			// return when mqtt connection was closed
			if (connection == null) {
				return;
			}

			// validate arguments
			if (topic == null || message == null || qos == null) {
				return;
			}

			// publish by callback connection
			connection.publish(topic, message.getBytes(), qos, true, new Callback<Void>() {
				@Override
				public void onSuccess(Void v) {
					Subscriber subscriber = subscribers.get(clientId);
					if (subscriber == null) {
						return;
					}
					if (subscriber != null) {
						subscriber.onPublishResult(true, message);
					}
				}

				@Override
				public void onFailure(Throwable value) {
					Subscriber subscriber = subscribers.get(clientId);
					if (subscriber == null) {
						return;
					}
					// report the failure to the subscriber
					if (subscriber != null) {
						subscriber.onPublishResult(false, message);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * subscribe comet topic by client id and topic 订阅
	 *
	 * @param clientId
	 * @param topic
	 */
	public void subscribe(String clientId, String topic) {
		try {
			subscribe(clientId, new String[] { topic });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * subscribe comet topics by client id and topic array
	 *
	 * @param clientId
	 * @param topics
	 */
	public void subscribe(String clientId, final String topics[]) {
		// Null or empty entries are skipped and every topic is requested at QoS 1. If nothing is
		// left, no request is made and no callback runs. Results for instanceId go to
		// onTopicResult; others go to the subscriber with that id, which receives the original
		// array including any null entries.
		if (topics == null) {
			return;
		}
		try {
			ArrayList<Topic> topicList = new ArrayList();
			for (String tp : topics) {
				if (tp != null && tp.length() != 0) {
					topicList.add(new Topic(tp, QoS.AT_LEAST_ONCE));
					Logger.debug("MQTTConnection " + " topics: " + tp.toString());

				}

			}
			if (topicList.size() == 0) {
				return;
			}
			connection.subscribe(topicList.toArray(new Topic[topicList.size()]), new Callback<byte[]>() {
				@Override
				public void onSuccess(byte[] qoses) {
					Logger.debug("MQTTConnection " + " mqtt 订阅成功");
					if (clientId == null) {
						return;
					}
					if (instanceId.equals(clientId)) {
						for (int i = 0; i < topics.length; i++) {
							String topic = topics[i];
							if (topic != null) {
								onTopicResult(true, topic);
							}
						}
					} else {
						Subscriber subscriber = subscribers.get(clientId);
						if (subscriber == null) {
							return;
						}
						if (subscriber != null) {
							subscriber.onSubscribeResult(true, topics);
						}
					}
				}

				@Override
				public void onFailure(Throwable value) {
					Logger.debug("MQTTConnection " + " mqtt 订阅失败");
					if (clientId == null) {
						return;
					}
					if (instanceId.equals(clientId)) {
						for (int i = 0; i < topics.length; i++) {
							String topic = topics[i];
							if (topic != null) {
								onTopicResult(false, topic);
							}
						}
					} else {
						Subscriber subscriber = subscribers.get(clientId);
						if (subscriber == null) {
							return;
						}
						if (subscriber != null) {
							subscriber.onSubscribeResult(false, topics);
						}
					}

				}

			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * unsubscribe comet topic by client id and topic
	 *
	 * @param clientId
	 * @param topic
	 */
	public void unsubscribe(String clientId, String topic) {
		try {
			unsubscribe(clientId, new String[] { topic });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * unsubscribe comet topic by client id and topic array
	 *
	 * @param clientId
	 * @param topics
	 */
	public void unsubscribe(String clientId, final String topics[]) {
		try {
			if (topics == null || topics.length == 0) {
				return;
			}
			ArrayList<UTF8Buffer> topicList = new ArrayList();
			for (String tp : topics) {
				if (tp != null && tp.length() != 0) {
					Logger.debug("MQTTConnection" + " mqtt 反订阅topic=" + tp);
					topicList.add(UTF8Buffer.utf8(tp));
				}

			}
			connection.unsubscribe(topicList.toArray(new UTF8Buffer[topicList.size()]), new Callback<Void>() {
				@Override
				public void onSuccess(Void v) {
					Logger.debug("MQTTConnection" + " mqtt 取消订阅成功");
				}

				@Override
				public void onFailure(Throwable value) {

					Logger.debug("MQTTConnection" + " mqtt 取消订阅失败");
				}

			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * attach subscriber to connection
	 *
	 * @param subscriber
	 */
	public void addSubscriber(Subscriber subscriber) {
		// An existing subscriber with the same client id is replaced. The current state is sent at
		// once through toStateCode, bypassing notifiedState.
		if (subscriber == null) {
			return;
		}
		try {
			String clientId = subscriber.getClientId();
			if (clientId == null) {
				return;
			}
			// store subscriber by clientId
			subscribers.put(clientId, subscriber);
			// pass current mqtt status to subscriber
			int state = toStateCode(status);
			if (state >= 0) {
				subscriber.onStateChanged(state);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * match topic and it's subscriber
	 * 
	 * @param topic
	 * @return
	 */
	private Set<String> matchSubscribers(String topic) {
		// Collects at most one client id: the first match in map iteration order, which HashMap
		// does not fix.
		Set<String> clientIds = new HashSet<String>();
		try {
			// For a null topic the map's live key view is returned, so changing it changes
			// subscribers.
			if (topic == null) {
				// all subscribers
				return subscribers.keySet();
			}
			// match subscriber to topic, only the first match is collected
			for (Subscriber subcriber : subscribers.values()) {
				if (subcriber == null) {
					continue;
				}
				if (subcriber.matchesTopic(topic) == false) {
					continue;
				}
				if (subcriber.getClientId() == null) {
					continue;
				}
				clientIds.add(subcriber.getClientId());
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clientIds;
	}

	/**
	 * remove subscriber from connection
	 * 
	 * @param subscriber
	 */
	public void removeSubscriber(Subscriber subscriber) {
		try {
			// validate arguments
			if (subscribers == null) {
				return;
			}
			if (subscriber == null) {
				return;
			}
			// validate subscriber id
			String clientId = subscriber.getClientId();
			if (clientId == null) {
				return;
			}
			// Removed before matching, so the check below sees only other subscribers. A topic no
			// one else matches is unsubscribed at the broker.
			subscribers.remove(clientId);
			// handle unsubscribe
			Set<String> topics = subscriber.getTopics();
			if (topics != null) {
				// iterate topics
				for (String topic : topics) {
					if (topic == null) {
						continue;
					}
					// match subscribers
					Set<String> clientIds = matchSubscribers(topic);
					if (clientIds == null) {
						continue;
					}
					// unsubscribe topic if none subscribers
					clientIds.remove(clientId);
					if (clientIds.size() <= 0) {
						// unsubscribe topic
						unsubscribe(clientId, topic);
					}
				}
			}

			// disconnect if subscribers is 0
			if (subscribers.size() <= 0) {
				// Set before disconnect() so listener callbacks from the teardown return early
				// without rescheduling. Dropping the manager's entry lets the next
				// getConnection(host) build a new instance.
				destroyed = true;
				disconnect();

				ConnectionManager.getInstance().removeConnection(host);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * return is mqtt connection is established
	 * 
	 * @return
	 */
	private boolean isConnected() {
		return connected;
	}

	/**
	 * Code for a newly added subscriber: 0 and 5 give 0, 1 to 3 give 1, and 4 gives 2. Anything
	 * else gives -1, and nothing is sent.
	 */
	private int toStateCode(int state) {
		int stateCode = -1;
		switch (state) {
		case 0:
		case 5:
			stateCode = 0;
			break;
		case 1:
		case 2:
		case 3:
			stateCode = 1;
			break;
		case 4:
			stateCode = 2;
			break;
		default:
			break;
		}
		return stateCode;
	}

}
