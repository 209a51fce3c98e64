package com.p2p.filetransfer;

/**
 * 
 * Defines an interface used to perform operations related to the progress of a file transfer session over a P2P channel. 
 *
 */
public interface P2pFileSessionHandler {
	public void onP2pFileSessionSuccess();
	/**
	 * Failures carry a numeric code; timeouts are reported through their own callback.
	 */
	public void onP2pFileSessionFail(int code);
	public void onP2pFileSessionTimeout();
}
