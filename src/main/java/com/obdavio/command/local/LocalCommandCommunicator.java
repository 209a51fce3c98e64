/*
 * Sends commands to a camera directly on the LAN, either through a TLS LocalDevice session or
 * through CommandHelper's plain local request on port 80, depending on supportTls. The IP and TLS
 * setters must be called before init, which builds the TLS session and sets the timeout. Only
 * blocking sends work.
 */
package com.obdavio.command.local;

import android.content.Context;
import android.util.Log;

import com.obdavio.command.CommandCommunicator;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.obdavio.command.util.CommandHelper;
import com.galtaza.tls.LocalDevice;

public class LocalCommandCommunicator extends CommandCommunicator{
	
	private static final String tlsCommands[] = {
		"get_session_key",
		"close_p2p_rtsp_stun"
	};
	
	private Context context;
	private String deviceLocalIp;
	private boolean supportTls;
	private LocalDevice tlsDevice;
	
	public LocalCommandCommunicator(Context context) {
		this.context = context;
		// The default timeout is 5 s until init sets it to 5 or 10 s.
		this.mCommandTimeout = 5000;
	}
	
	private boolean isTlsCommand(String command) {
		for (int i = 0;i < tlsCommands.length; i++) {
			if (tlsCommands[i].equals(command)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void init() {
		if (supportTls) {
			// Needs deviceLocalIp and mRegistrationId to be set already; TLS sends made before
			// init have no tlsDevice.
			tlsDevice = new LocalDevice(context, deviceLocalIp, mRegistrationId);
			this.mCommandTimeout = 10000;
		} else {
			this.mCommandTimeout = 5000;
		}
	}

	@Override
	public String sendCommandToCamera(String commandName, String params) {
		return sendCommandToCamera(commandName, params, mCommandTimeout);
	}

	@Override
	public void sendCommandToCameraAsync(String commandName, String params,
			ICommandCommunicatorHandler handler) {
		sendCommandToCameraAsync(commandName, params, this.mCommandTimeout, handler);
	}
	
	public void setDeviceLocalIp(String deviceLocalIp) {
		this.deviceLocalIp = deviceLocalIp;
	}
	
	public void setSupportTls(boolean supportTls) {
		this.supportTls = supportTls;
	}

	@Override
	public String sendCommandToCamera(String commandName, String params,
			long timeOut) {
		String response = null;
		if (supportTls) {
			// Params are appended with no separator, so name "get_caminfo" with params "&a=1"
			// gives "req=get_caminfo&a=1".
			String command = (params != null ? "req=" + commandName + params : "req=" + commandName);
			response = tlsDevice.sendCommandAndGetResponse(command, (int)timeOut);
		} else {
			isTlsCommand(commandName);
			response = CommandHelper.getInstance().sendLocalCommandGetFullResponse(this.deviceLocalIp, 80, commandName, params);
		}
		return response;
	}

	@Override
	public void sendCommandToCameraAsync(String commandName, String params,
			long timeOut, ICommandCommunicatorHandler handler) {
		// Async sends only log an error and never call the handler, which matches
		// canSendNonBlockingCommand returning false.
		Log.e(TAG, "Opps, this is not supported");
	}

	@Override
	public boolean canSendBlockingCommand() {
		return true;
	}

	@Override
	public boolean canSendNonBlockingCommand() {
		return false;
	}

}
