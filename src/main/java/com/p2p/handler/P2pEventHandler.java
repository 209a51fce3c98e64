package com.p2p.handler;

/**
 * 
 * Defines an interface used to provides P2P Connection Events 
 *
 */
public interface P2pEventHandler {
	/**
	 * Indicate that a P2P session open was attempted successfully.
	 * 
	 * @param regId The registration ID associated with the session open request.
	 */
	public void onP2pSessionOpenSucceeded(String regId);
	
	/**
	 * Indicate that a P2P session open was attempted unsuccessfully.
	 * 
	 * @param regId The registration ID associated with the session open request.
	 */
	public void onP2pSessionOpenFailed(String regId);
	
	/**
	 * Indicate that a P2P session open has timed out.
	 * 
	 * @param regId The registration ID associated with the session open request.
	 */
	public void onP2pSessionTimeout(String regId);
}
