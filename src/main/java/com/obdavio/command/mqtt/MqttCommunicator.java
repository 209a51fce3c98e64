/*
 * Adapts the command-communicator interface to an MQTT session manager. init builds one from the
 * stored server and port and the inherited credentials and topic, unless one was supplied through
 * setSessionManager. Asynchronous camera commands are then forwarded to it with a handler for the
 * response or the failure. Only non-blocking sends are supported; the blocking form returns null.
 */
package com.obdavio.command.mqtt;

import android.content.Context;
import android.util.Log;

import com.obdavio.command.CommandCommunicator;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.orhanobut.logger.Logger;
import com.session.ICommandResponseCallback;
import com.session.ISessionManager;
import com.session.MqttConfiguration;
import com.session.SessionManager;

public class MqttCommunicator extends CommandCommunicator {
	private Context context;
	private SessionManager sessionManager;
	private String mqttServer = "mqtt.broker-d.example";
	/**
	 * 1883 is the standard port for unencrypted MQTT.
	 */
	private int mqttPort = 1883;
	/**
	 * True only while the session manager came from setSessionManager, so destroy leaves a
	 * supplied one in place.
	 */
	private boolean sessionManagerSet = false;

	public MqttCommunicator(Context context) {
		this.context = context;
		this.sessionManager = null;

		this.mRegistrationId = null;
		this.mClientId = null;
		this.mUserName = null;
		this.mPassword = null;
		this.mAppTopic = null;
		this.mDeviceTopic = null;

		// Default timeout used by the send overloads that take none.
		this.mCommandTimeout = 10000L;
	}

	@Override
	public void destroy() {
		if (!this.sessionManagerSet && this.sessionManager != null)
			this.sessionManager = null;
	}

	public int getMqttPort() {
		return this.mqttPort;
	}

	public String getMqttServer() {
		return this.mqttServer;
	}

	public ISessionManager getSessionManager() {
		return this.sessionManager;
	}

	public void init() {
		Log.d(CommandCommunicator.TAG, "Init MQTT communicator, session manager is null? " + (this.sessionManager == null));
		// The values are read only here, so changing the server, port or credentials later has no
		// effect until the session manager is dropped.
		if (this.sessionManager == null) {
			MqttConfiguration mqttConfig = new MqttConfiguration();
			mqttConfig.setMqttServer(this.mqttServer);
			mqttConfig.setMqttPort(this.mqttPort);
			mqttConfig.setClientId(this.mClientId);
			mqttConfig.setUserName(this.mUserName);
			mqttConfig.setPassword(this.mPassword);
			mqttConfig.setAppTopic(this.mAppTopic);
			this.sessionManager = SessionManager.getInstance(this.context, mqttConfig);
		}
	}

	public boolean isReady() {
		// ready is computed before init runs, so the call that creates a new session manager still
		// returns false.
		boolean ready = (this.sessionManager != null) && (this.sessionManager.getState() == ISessionManager.State.SUBSCRIBED);
		if (this.sessionManager == null) {
			Log.d(CommandCommunicator.TAG, "Session manager is null, init again");
			init();
		}
		return ready;
	}

	public String sendCommandToCamera(String command, String parameters) {
		return sendCommandToCamera(command, parameters, this.mCommandTimeout);
	}

	public String sendCommandToCamera(String command, String parameters, long timeout) {
		return null;
	}

	public void sendCommandToCameraAsync(String command, String parameters, final ICommandCommunicatorHandler handler) {
		sendCommandToCameraAsync(command, parameters, this.mCommandTimeout, handler);
	}

	public void sendCommandToCameraAsync(final String command, final String parameters, long timeout, final ICommandCommunicatorHandler handler) {
		if (sessionManager != null)
			sessionManager.sendCommand2(this.mDeviceTopic, command, parameters, timeout, new ICommandResponseCallback() {
				public void onCommandResponse(String clientId, String cmdName, String value, String cmdSeq) {
					Logger.d("On Mqtt communicator response, command: " + cmdName + ", value: " + value);
					// For command status with value on, the handler gets "status: on".
					String result = cmdName + ": " + value;
					if (handler != null) {
						handler.onCommandResponse(cmdName, result);
					}
				}

				// A timeout and a missing session manager both end in onCommandFailed, with no
				// detail given.
				public void onCommandTimeout(long timeout, String command, String params) {
					Logger.d("On Mqtt communicator timeout, command: " + command + ", params: " + params);
					if (handler != null) {
						handler.onCommandFailed();
					}
				}
			});
		else {
			Logger.d("On Mqtt communicator failed, session manager is null, command: " + command + ", params: " + parameters);
			if (handler != null) {
				handler.onCommandFailed();
			}
		}
	}

	public void setMqttPort(int mqttPort) {
		this.mqttPort = mqttPort;
	}

	public void setMqttServer(String mqttServer) {
		this.mqttServer = mqttServer;
	}

	/**
	 * Passing null also clears ownership, so the next init builds a session manager of its own.
	 */
	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
		if (sessionManager != null)
			this.sessionManagerSet = true;
		else
			this.sessionManagerSet = false;
	}

	@Override
	public boolean canSendBlockingCommand() {
		return false;
	}

	@Override
	public boolean canSendNonBlockingCommand() {
		return true;
	}
}
