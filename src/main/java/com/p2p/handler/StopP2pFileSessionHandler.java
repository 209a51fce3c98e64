package com.p2p.handler;

/**
 * 
 * Defines an interface used to perform operations related to the progress of
 * stopping a P2P file session.
 *
 */
public interface StopP2pFileSessionHandler {
	/**
	 * Indicate that P2P file session stop was canceled.
	 */
	public void onStopP2pFileSessionCancelled();
	
	/**
	 * Indicate that P2P file session stop has failed.
	 */
	public void onStopP2pFileSessionFailed();

	/**
	 * Indicate that P2P file session stop was completed successfully.
	 */
	public void onStopP2pFileSessionSuccess();
}
