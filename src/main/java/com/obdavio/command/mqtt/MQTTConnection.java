/*
 * Wraps one Paho Android MQTT client behind a lazily created shared instance. connect builds the
 * broker URL, the options and an optional TLS socket factory, and the object registers itself as
 * the client's callback once the connection succeeds. Incoming payloads are parsed either as a
 * framed device reply or as a JSON push record and handed to the MqttConnectionCallback. publish,
 * subscribe and unsubscribe report their asynchronous results through per-token listeners. Server,
 * port and TLS settings are read only in connect, and a failed connect, subscribe or disconnect,
 * or a lost connection, ends in disconnectSilently, which also drops the shared instance.
 */
package com.obdavio.command.mqtt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obdavio.command.util.SslUtils;
import com.obdavio.command.util.Utils;
import com.obdavio.push.data.MqttPushInfo;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import info.mqtt.android.service.Ack;
import info.mqtt.android.service.MqttAndroidClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

public class MQTTConnection implements MqttCallback {
	/**
	 * Sentinel command name: publishToDevice sends the parameters alone, without the app topic,
	 * time and request framing.
	 */
	public static final String NOT_A_DEVICE_COMMAND = "mqtt.NOT_A_DEVICE_COMMAND";
	public static final String MQTT_URL_US_DOORBELL = "mqtt.db1-us.cloud-a.example";
	private static MQTTConnection instance;
	/**
	 * Matches a whole device reply; for example "3id: 0123456789ab&time: 1700&status: on" yields
	 * id 0123456789ab in group 2, time 1700 in group 4, command status in group 6 and " on" in
	 * group 8. Because '.' stops at line breaks, a multi-line payload fails the match and is tried
	 * as JSON instead.
	 */
	private static Pattern messagePattern = Pattern.compile("(3id: )([0-9a-fA-F]{12})(&time: )(\\d+)(&)(\\w+)(:)(.*)");
	private String clientIdPrefix = "paho";
	private Context context;
	/**
	 * Replaced on every fresh connect and set to null by disconnectSilently, so most operations
	 * check it first.
	 */
	private MqttAndroidClient mqttClient;
	private String mqttServer = "mqtt-reg02.broker-b.example";
	private String clientId;
	private String userName;
	private String password;
	/**
	 * Becomes true only in the connect success listener and false on any disconnect, so it stays
	 * false while a connect is still in progress.
	 */
	private boolean connected = false;
	private MqttConnectOptions connectOptions;
	private String deviceTopic;
	private String appTopic;

	/**
	 * Raw map whose key and value are both the topic; filled when a subscribe succeeds and emptied
	 * per topic when an unsubscribe succeeds.
	 */
	private Map subscribedTopics = new HashMap();

	private boolean mqttsEnabled = true;

	private int mqttPort = 8884;
	/**
	 * Fallback listener that only logs, so events have somewhere to go until a real callback is
	 * set; setting null instead makes every null check skip the notification.
	 */
	private MqttConnectionCallback connectionCallback = new MqttConnectionCallback() {
		@Override
		public void onMessageReceived(String clientId, String command, String value, String dateTime) {
			Logger.i("Default mqtt connection onMessageReceived callback");
		}

		@Override
		public void onPushMessageReceive(MqttPushInfo mqttPushInfo) {
			Logger.i("Default mqtt connection onPushMessageReceive callback");
		}

		@Override
		public void onError(Throwable e) {
			Logger.i("Default mqtt connection callback");
		}

		@Override
		public void onConnected() {
			Logger.i("Default mqtt connection callback");
		}

		@Override
		public void onConnectFailed(Throwable e) {
			Logger.i("Default mqtt connection callback");
		}

		@Override
		public void onDisconnectedSuccess() {
			Logger.i("Default mqtt connection callback");
		}

		@Override
		public void onDisconnectedFailed(Throwable e) {
			Logger.i("Default mqtt connection callback");
		}

		@Override
		public void onSubscribeFailed(Throwable e) {
			Logger.i("Default mqtt connection onSubscribeFailed callback");
		}

		@Override
		public void onSubscribeSuccess() {
			Logger.i("Default mqtt connection onSubscribeSuccess callback");
		}
	};

	private String pendingCommand;
	private SendCommandProjectorCallBack sendCommandCallback;

	public MQTTConnection(Context context) {
		this.context = context;
	}

	/**
	 * Installs a socket factory built from a certificate asset; errors are logged and swallowed,
	 * which leaves the options with the default factory so connect still goes ahead.
	 */
	private void applySslCert(MqttConnectOptions connectOptions, String certAsset) {
		try {
			connectOptions.setSocketFactory(SslUtils.getSslSocketFactory(this.context, certAsset));
		} catch (MqttSecurityException e2) {
			e2.printStackTrace();
			Logger.e("MqttException Occured: ", e2);
		} catch (IOException e1) {
			e1.printStackTrace();
			Logger.e("MqttException Occured: ", e1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as applySslCert, but loads a BKS keystore asset opened with the given password.
	 */
	private void applyBksSslCert(MqttConnectOptions connectOptions, String certAsset, String password) {
		try {
			connectOptions.setSocketFactory(SslUtils.getBksSslSocketFactory(this.context, certAsset, password));
		} catch (MqttSecurityException e2) {
			e2.printStackTrace();
			Logger.e("MqttException Occured: ", e2);
		} catch (IOException e1) {
			e1.printStackTrace();
			Logger.e("MqttException Occured: ", e1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the context from the first call; contexts passed later are ignored until
	 * disconnectSilently clears the instance.
	 */
	public static synchronized MQTTConnection getInstance(Context context) {
		if (instance == null) {
			instance = new MQTTConnection(context);
		}
		return instance;
	}

	public void connect(String clientId, String userName, String password, String appTopic) throws MqttException {
		// When already connected, the arguments are ignored and the caller just gets onConnected
		// again; new credentials need a disconnect first.
		if ((this.connected) && (this.mqttClient != null)) {
			Logger.i("Mqtt client is already connected");
			if (this.connectionCallback != null) {
				this.connectionCallback.onConnected();
			}
		} else {
			String mqttServerUrl = this.mqttsEnabled ? "ssl://" + this.mqttServer + ":" + this.mqttPort : "tcp://" + this.mqttServer + ":" + this.mqttPort;

			// Closes any earlier client, including one whose connect is still pending, since
			// connected is not yet true then; errors from close are ignored.
			if (this.mqttClient != null) {
				try {
					this.mqttClient.close();
				} catch (Exception ex) {
				}
			}
			this.mqttClient = new MqttAndroidClient(this.context, mqttServerUrl, clientId, Ack.AUTO_ACK);

			this.connectOptions = new MqttConnectOptions();
			setClientId(clientId);
			setUserName(userName);
			setPassword(password);
			setAppTopic(appTopic);

			// Paho reads both values in seconds: a keep-alive ping every 180 s and a 60 s limit on
			// the connect attempt.
			this.connectOptions.setKeepAliveInterval(180);
			this.connectOptions.setConnectionTimeout(60);

			String fileCert = null;
			boolean shouldUseBksCert = false;
			if (this.mqttsEnabled) {
				this.connectOptions.setUserName(userName);
				this.connectOptions.setPassword(password.toCharArray());
				// Certificate choice by host: one exact host and the staging host each get their
				// own certificate asset, other hosts under the same domain suffix use the BKS
				// keystore, and any other host keeps the default socket factory.
				if (this.mqttServer.equalsIgnoreCase("mqtt.cloud-c.example")) {
					fileCert = "cn_server.crt";
				} else if (this.mqttServer.endsWith(".cloud-a.example")) {
					if (this.mqttServer.equalsIgnoreCase("mqtt.staging.cloud-a.example")) {
						fileCert = "staging_server.crt";
					} else {
						shouldUseBksCert = true;
					}
				}

				Log.d("accessory-link", "Setup SSL cert..." + fileCert + ", shouldUseBksCert? " + shouldUseBksCert);
				if (shouldUseBksCert) {
					applyBksSslCert(this.connectOptions, "mqttskeystore.bks", "KEYSTORE_PASSWORD_PLACEHOLDER");
				} else if (!TextUtils.isEmpty(fileCert))
					applySslCert(this.connectOptions, fileCert);
			}
			Logger.d("execute mqtt connect, server: " + mqttServerUrl + ", clientId: " + clientId + ", username: " + userName + ", pass: ****");
			// Throws MqttException synchronously; the outcome of the attempt itself arrives in the
			// listener below.
			IMqttToken token = this.mqttClient.connect(this.connectOptions);
			Logger.d("after execute mqtt connect, keep alive interval: " + this.connectOptions.getKeepAliveInterval());
			token.setActionCallback(new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					Logger.d("Connect to MQTT ok");
					if (MQTTConnection.this.mqttClient != null) {
						// The client reports messages and lost connections to this object only
						// from here on, so nothing is delivered before the connection is up.
						MQTTConnection.this.mqttClient.setCallback(MQTTConnection.this);
					}
					MQTTConnection.this.connected = true;
					if (connectionCallback != null)
						connectionCallback.onConnected();
				}

				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					Logger.e("Connect to MQTT failed");
					// A failed attempt is torn down completely, which also clears the shared
					// instance.
					MQTTConnection.this.disconnectSilently();
					if (connectionCallback != null)
						connectionCallback.onConnectFailed(exception);
				}
			});
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
		Logger.e("MQTT connection has lost");
		// Tears down before notifying; because the shared instance is cleared, a handler that
		// reconnects must call getInstance and set its callback again.
		disconnectSilently();
		if (connectionCallback != null)
			connectionCallback.onError(cause);
	}

	/**
	 * Publish results are handled by the listener attached to each token instead.
	 */
	@Override
	public void deliveryComplete(IMqttDeliveryToken arg0) {
	}

	/**
	 * On success this clears the connected flag and reports the result. The client is left as it
	 * is. Any failure falls back to a forced teardown.
	 */
	public void disconnect() {
		if (this.mqttClient != null)
			try {
				// The catch below covers exceptions thrown synchronously by disconnect; the
				// listener handles failures that arrive later.
				IMqttToken token = this.mqttClient.disconnect();
				token.setActionCallback(new IMqttActionListener() {
					@Override
					public void onSuccess(IMqttToken asyncActionToken) {
						Logger.d("Disconnect to MQTT ok");
						MQTTConnection.this.connected = false;
						if (connectionCallback != null)
							connectionCallback.onDisconnectedSuccess();
					}

					@Override
					public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
						Logger.d("Disconnect to MQTT failed");
						MQTTConnection.this.disconnectSilently();
						if (connectionCallback != null)
							connectionCallback.onDisconnectedFailed(exception);
					}
				});
			} catch (Exception ex) {
				Logger.d("Disconnect to MQTT got exception");
				disconnectSilently();
				if (connectionCallback != null)
					connectionCallback.onDisconnectedFailed(ex);
			}
		else
			Logger.e("disconnect => mqtt client is null");
	}

	/**
	 * Starts an asynchronous disconnect, then closes and drops the client at once without waiting;
	 * with no client it still resets the flag and the shared instance.
	 */
	public void disconnectSilently() {
		Logger.d("Terminate MQTT connection");
		if (this.mqttClient != null) {
			try {
				IMqttToken token = this.mqttClient.disconnect();
				token.setActionCallback(new IMqttActionListener() {
					@Override
					public void onSuccess(IMqttToken asyncActionToken) {
						Logger.d("Disconnect to MQTT ok");
					}

					@Override
					public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
						Logger.d("Disconnect to MQTT failed");
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				this.mqttClient.close();
			} catch (Exception ex) {
			}
			this.mqttClient = null;
		}
		this.connected = false;
		// The next getInstance call builds a new object, so the server, port, TLS choice, topics
		// and callback set on this one are lost.
		instance = null;
	}

	public String getAppTopic() {
		return this.appTopic;
	}

	public String getClientId() {
		return this.clientId;
	}

	public String getDeviceTopic() {
		return this.deviceTopic;
	}

	public MqttAndroidClient getMqttAndroidClient() {
		return this.mqttClient;
	}

	public int getMqttPort() {
		return this.mqttPort;
	}

	public String getPassword() {
		return this.password;
	}

	public String getUserName() {
		return this.userName;
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		// Decodes the payload with the platform default charset.
		String msg = new String(message.getPayload());
		Matcher m = messagePattern.matcher(msg);

		Logger.i("Received from topic: " + topic + ", message: " + msg);
		// matches() needs the whole payload to fit the pattern; a match on a prefix alone is not
		// enough.
		if (m.matches()) {
			String imei = m.group(2);
			String time = m.group(4);
			String command = m.group(6).trim();
			String value = m.group(8);
			if (value != null) {
				value = value.trim();
			}
			// The id goes in as clientId and the time digits as the fourth argument, which the
			// interface names cmdSeq.
			if (connectionCallback != null)
				connectionCallback.onMessageReceived(imei, command, value, time);
		} else {
			MqttPushInfo mqttPushInfo = null;
			try {
				Gson gson = new Gson();
				// Anything that doesn't match the reply pattern is tried as a JSON push record;
				// only records flagged as push or user push commands are forwarded.
				mqttPushInfo = (MqttPushInfo) gson.fromJson(msg, MqttPushInfo.class);
				if ((mqttPushInfo != null) && ((mqttPushInfo.isPushCommand()) || (mqttPushInfo.isPushUserCommand()))) {
					if (connectionCallback != null) {
						connectionCallback.onPushMessageReceive(mqttPushInfo);
					}
				} else {
					Logger.d("Null or unknown command");
				}
			} catch (Exception ex) {
				// Catching here keeps a malformed payload, or a failing listener, from escaping
				// messageArrived, where an exception would end the Paho connection.
				ex.printStackTrace();
				Logger.e("Parse json message error. " + ex.toString());
				Logger.w("Device response was not match");
				return;
			}
		}
	}

	/**
	 * With no client this only logs and returns; with a client, failures still only reach the log.
	 * The topic parameter shadows the appTopic field.
	 */
	public void publish(String appTopic, String message) throws Exception {
		if (this.mqttClient != null) {
			MqttMessage mqttMessage = new MqttMessage(message.getBytes());
			IMqttDeliveryToken token = this.mqttClient.publish(appTopic, mqttMessage);
			token.setActionCallback(new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					Logger.i("publish topic: " + appTopic + ", message: " + Utils.hideSensitiveInfo(message) + " ok");
				}

				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					if (exception != null)
						exception.printStackTrace();
					Logger.e("publish topic: " + appTopic + ", message: " + Utils.hideSensitiveInfo(message) + " failed");
				}
			});
		} else {
			Logger.e("publish payload failed: MQTT client is null");
		}
	}

	/**
	 * Frames the command as 2app_topic_sub=<app topic>&time=<requestID>&req=<command><params>; for
	 * command get, params {"a":1}, app topic T and request 42 the payload is
	 * 2app_topic_sub=T&time=42&req=get{"a":1}. Empty or null params leave just the command.
	 */
	public void publishToDevice(String appDeviceTopic, String command, String jsonParams, long requestID) throws Exception {
		String dataCommand = command;
		if (!TextUtils.isEmpty(jsonParams)) {
			dataCommand = dataCommand + jsonParams;
		}

		// For the sentinel command the parameters are published as they are, so they must not be
		// null.
		if (!NOT_A_DEVICE_COMMAND.equals(command)) {
			publish(appDeviceTopic, "2" + "app_topic_sub=" + getAppTopic() + "&time=" + requestID + "&req" + "=" + dataCommand);
		} else {
			publish(appDeviceTopic, jsonParams);
		}
	}

	/**
	 * Builds the same framed payload as publishToDevice, time field included, but has no raw
	 * branch and goes through publishWithCallBack so that a failed send is reported.
	 */
	public void publishToDeviceWithOutTime(String appDeviceTopic, String command, String jsonParams,
			SendCommandProjectorCallBack sendCommandCallback,long requestID) throws Exception {
		String dataCommand = command;
		if (!TextUtils.isEmpty(jsonParams)) {
			dataCommand = dataCommand + jsonParams;
		}
		
		publishWithCallBack(appDeviceTopic, "2" + "app_topic_sub=" + getAppTopic() + "&time=" + requestID + "&req" + "=" + dataCommand, command,
				sendCommandCallback);

	}

	/**
	 * Stores the callback and command on the instance, so a later call replaces them; a failed
	 * publish calls onSendCommandFail with the command, while a successful one is only logged.
	 */
	public void publishWithCallBack(String appDeviceTopic, final String message, final String command,
			final SendCommandProjectorCallBack callBack) throws Exception {
		this.sendCommandCallback = callBack;
		this.pendingCommand = command;
		MqttMessage mqttMessage = new MqttMessage(message.getBytes());
		IMqttDeliveryToken token = this.mqttClient.publish(appDeviceTopic, mqttMessage);

		token.setActionCallback(new IMqttActionListener() {

			@Override
			public void onSuccess(IMqttToken asyncActionToken) {
				Logger.i("publish topic: " + appDeviceTopic + ", message: " + Utils.hideSensitiveInfo(message) + " ok");
			}

			@Override
			public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
				if (exception != null)
					exception.printStackTrace();
				Logger.e("publish topic: " + appDeviceTopic + ", message: " + Utils.hideSensitiveInfo(message) + " failed");

				if (callBack != null) {
					callBack.onSendCommandFail(command);
				}
			}
		});

	}

	public void setAppTopic(String appTopic) {
		this.appTopic = appTopic;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientIdPrefix(String clientIdPrefix) {
		this.clientIdPrefix = clientIdPrefix;
	}

	public void setDeviceTopic(String deviceTopic) {
		this.deviceTopic = deviceTopic;
	}

	/**
	 * Returns this so the call can be chained after getInstance; the field is read at the moment
	 * each event fires.
	 */
	public MQTTConnection setMqttConnectionCallback(MqttConnectionCallback callback) {
		this.connectionCallback = callback;
		return this;
	}

	/**
	 * Read only in connect, so a change applies to the next fresh connection, as with the server
	 * and TLS setters below.
	 */
	public void setMqttPort(int mqttPort) {
		this.mqttPort = mqttPort;
	}

	public void setMqttServer(String mqttServer) {
		this.mqttServer = mqttServer;
	}

	public void setMqttsEnabled(boolean mqttsEnabled) {
		this.mqttsEnabled = mqttsEnabled;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Subscribes to the stored app topic, which connect sets.
	 */
	public void subscribe() throws IllegalStateException, MqttException {
		subscribe(getAppTopic());
	}

	/**
	 * Throws IllegalStateException when there is no client; a failed unsubscribe is only logged
	 * and leaves the topic recorded.
	 */
	public void unsubscribe(final String topic) throws IllegalStateException, MqttException {
		if (this.mqttClient == null) {
			throw new IllegalStateException("MQTT client is null");
		}

		IMqttToken token = this.mqttClient.unsubscribe(topic);
		token.setActionCallback(new IMqttActionListener() {
			@Override
			public void onSuccess(IMqttToken asyncActionToken) {
				Logger.d("unsubscribed topic success: " + topic);
				if (topic != null)
					MQTTConnection.this.subscribedTopics.remove(topic);
			}

			@Override
			public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
				if (exception != null)
					exception.printStackTrace();
				Logger.e("unsubscribed topic failed: " + topic);
			}
		});
	}

	public void subscribe(final String topic) throws IllegalStateException, MqttException {
		if (this.mqttClient == null) {
			throw new IllegalStateException("MQTT client is null");
		}
		try {
			// Subscribes at QoS 1.
			IMqttToken token = this.mqttClient.subscribe(topic, 1);
			token.setActionCallback(new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					Logger.i("subscribed topic: " + topic + ", qos: " + 1);
					MQTTConnection.this.subscribedTopics.put(topic, topic);
					if (connectionCallback != null)
						connectionCallback.onSubscribeSuccess();
				}

				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					Logger.e("subscribe topic failed: " + topic);
					// A failed subscribe, whether reported here or thrown, ends the whole
					// connection before the listener hears of it.
					MQTTConnection.this.disconnectSilently();
					if (connectionCallback != null)
						connectionCallback.onSubscribeFailed(exception);
				}
			});
		} catch (Exception ex) {
			Logger.e("subscribe topic got exception: " + topic);
			disconnectSilently();
			if (connectionCallback != null)
				connectionCallback.onSubscribeFailed(ex);
		}
	}
}
