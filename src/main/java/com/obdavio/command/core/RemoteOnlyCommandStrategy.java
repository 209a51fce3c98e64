/*
 * Builds an MQTT communicator from a DeviceProfile's server, credentials and topics, initializes
 * it and returns it. It always reports local discovery as skipped, so only the remote channel is
 * used.
 */
package com.obdavio.command.core;

import android.content.Context;

import com.obdavio.command.CommandCommunicator;
import com.obdavio.command.DeviceProfile;
import com.obdavio.command.mqtt.MqttCommunicator;

public class RemoteOnlyCommandStrategy implements InitCommandStrategy {
	
	private Context context;
	private boolean destroyed = false;
	
	public RemoteOnlyCommandStrategy(Context context) {
		this.context = context;
	}
	
	private CommandCommunicator createCommunicator(DeviceProfile profile) {
		MqttCommunicator comm = new MqttCommunicator(context);
		comm.setRegistrationId(profile.getRegistrationId());
		comm.setMqttServer(profile.getMqttServer());
		comm.setMqttPort(profile.getMqttPort());
		comm.setClientId(profile.getClientId());
		comm.setUserName(profile.getUserName());
		comm.setPassword(profile.getPassword());
		comm.setAppTopic(profile.getAppTopic());
		comm.setDeviceTopic(profile.getDeviceTopic());
		// A zero or negative profile timeout keeps the communicator's own default.
		if (profile.getCommandTimeout() > 0) {
			comm.setCommandTimeout(profile.getCommandTimeout());
		}
		return comm;
	}

	@Override
	public CommandCommunicator init(DeviceProfile profile) {
		destroyed = false;
		
		CommandCommunicator mqttComm = createCommunicator(profile);
		mqttComm.init();
		
		return mqttComm;
	}

	@Override
	public boolean isLocalDiscoverySkipped() {
		return true;
	}

	@Override
	public void destroy() {
		destroyed = true;
	}

}
