package com.obdavio.command.mqtt;

/**
 * Interface to receive event trigger when sending command to projector
 * 
 */
public interface SendCommandProjectorCallBack {
	/**
	 * callback when successfully send command to projector
	 * 
	 * @param command
	 *            command's name
	 * @param value
	 *            value
	 */
	
	void onSendCommandSuccess(String command, String value);

	/**
	 * callback when failed to send command to projector
	 * 
	 * @param command
	 *            command's name
	 */
	void onSendCommandFail(String command);
}
