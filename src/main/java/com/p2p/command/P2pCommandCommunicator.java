package com.p2p.command;

import android.util.Log;

import com.obdavio.command.CommandCommunicator;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.melretro.P2pClient;

/**
 * 
 * This class implements CommandCommunicator, which will allow commands to be sent over a P2P channel.
 *
 */
public class P2pCommandCommunicator extends CommandCommunicator {

	private P2pClient p2pClient;
	
	public P2pCommandCommunicator() {
		super();
		// Default timeout used by the overloads that take no timeout argument.
		mCommandTimeout = 5000;
	}
	
	@Override
	public boolean canSendBlockingCommand() {
		return true;
	}

	@Override
	public boolean canSendNonBlockingCommand() {
		// Async sending is not offered; both async overloads end up only logging an error, and no
		// callback is ever made.
		return false;
	}

	@Override
	public boolean isReady() {
		// Ready only when a client has been set and that client reports itself valid.
		return ((p2pClient != null) && (p2pClient.isValid()));
	}

	/**
	 * Send a blocking command over the P2P channel.
	 * 
	 * @param cmd The command to send.
	 * @param para Additional information needed to process the command.
	 */
	@Override
	public String sendCommandToCamera(String cmd, String para) {
		return sendCommandToCamera(cmd, para, mCommandTimeout);
	}

	/**
	 * Send a non-blocking command to the camera.
	 * 
	 * @param cmd The command to send.
	 * @param para Additional information needed to process the command.
	 * @param callback The object that would receive a callback once the command has been processed.
	 */
	@Override
	public void sendCommandToCameraAsync(String cmd, String para,
			ICommandCommunicatorHandler callback) {
		sendCommandToCameraAsync(cmd, para, mCommandTimeout, callback);
	}
	
	/**
	 * Sets the P2P channel to send the commands over.
	 * 
	 * @param p2pClient The P2P client that abstracts the P2P channel used for communication with the camera.
	 */
	public void setP2pClient(P2pClient p2pClient) {
		// May be null; isReady then reports false, and blocking sends return null without
		// throwing.
		this.p2pClient = p2pClient;
	}
	
	/**
	 * Send a blocking command over the P2P channel.
	 * 
	 * @param cmd The command to send.
	 * @param para Additional information needed to process the command.
	 * @param timeout The timeout associated with the command.
	 */
	@Override
	public String sendCommandToCamera(String cmd, String para, long timeout) {
        // Stays null when no valid client is set, so callers must handle a null result.
        String resultXml = null;

        if ((p2pClient != null) && (p2pClient.isValid())) {
       		// The command is "req=" followed by cmd and para with no separator; for example, cmd
       		// "abc" and para "&k=1" give "req=abc&k=1".
       		resultXml = p2pClient.getRmcChannel().sendCommand("req=" + cmd + para);
        }

        // Will be null if failed or timeout
        return resultXml;
	}	
	
	/**
	 * Non-blocking commands are not supported over the P2P channel; this only logs an error.
	 * 
	 * @param cmd The command to send.
	 * @param para Additional information needed to process the command.
	 * @param timeout The timeout associated with the command.
	 * @param delegate The object that would receive a callback once the command has been processed.
	 */
	@Override
	public void sendCommandToCameraAsync(String cmd, String para,
			long timeout, ICommandCommunicatorHandler delegate) {
		Log.e(CommandCommunicator.TAG, "Opps, this is not supported");
	}
}
