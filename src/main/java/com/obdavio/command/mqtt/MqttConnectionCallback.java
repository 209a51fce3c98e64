/*
 * Receives connection, subscription and message events from MQTTConnection; each call reports one
 * outcome of an asynchronous step.
 */
package com.obdavio.command.mqtt;

import com.obdavio.push.data.MqttPushInfo;

public interface MqttConnectionCallback {
	public abstract void onConnected();

	public abstract void onDisconnectedSuccess();

	public abstract void onError(Throwable cause);

	/**
	 * MQTTConnection passes the id from the reply as clientId and its time digits as cmdSeq.
	 */
	public abstract void onMessageReceived(String clientId, String command, String value, String cmdSeq);

	public abstract void onPushMessageReceive(MqttPushInfo mqttPushInfo);

	public abstract void onConnectFailed(Throwable exception);

	public abstract void onDisconnectedFailed(Throwable exception);

	public abstract void onSubscribeFailed(Throwable exception);

	public abstract void onSubscribeSuccess();
}
