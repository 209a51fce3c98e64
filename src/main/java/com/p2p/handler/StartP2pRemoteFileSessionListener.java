package com.p2p.handler;

import com.melretro.P2pClient;

/**
 * 
 * Defines an interface used for starting a P2P file session. The handler
 * implementing this interface will perform actions based on the result of
 * creating a P2P file session.
 *
 */
public interface StartP2pRemoteFileSessionListener {
	/**
	 * Indicate that P2P file session creation was canceled.
	 */
	public void onStartP2pRemoteFileSessionCancelled();
	
	/**
	 * Indicate that P2P file session creation has failed.
	 */
	public void onStartP2pRemoteFileSessionFailed();
	
	/**
	 * Provide the P2P client associated with the file transfer.
	 * 
	 * @param client The P2P client associated with the file transfer.
	 */
	public void onStartP2pRemoteFileSessionSuccess(P2pClient client);
}
