package com.p2p.handler;

import com.melretro.P2pClient;

/**
 * 
 * Defines an interface used for starting a P2P stream. The handler being used
 * will receive a callback when the P2P stream has started. The handler may
 * perform custom actions based on the results of that method call.
 *
 */
public interface StartP2pStreamHandler {
	/**
	 * Indicate P2P stream start was canceled.
	 */
	public void onStartP2pStreamCancelled();
	
	/**
	 * Indicate P2P stream start has failed.
	 */
	public void onStartP2pStreamFailed();

	/**
	 * Provide the P2P client associated with the P2P Stream.
	 * 
	 * @param client The P2P client associated with the stream.
	 */
	public void onStartP2pStreamSuccess(P2pClient client);
}
