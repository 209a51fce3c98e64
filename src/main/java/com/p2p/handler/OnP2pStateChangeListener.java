package com.p2p.handler;

import com.melretro.P2pClient;

/**
 * 
 * Defines a handler that will be used to pass info relating to the state of a P2P Client.
 *
 */
public interface OnP2pStateChangeListener {
	/**
	 * Indicate the P2P Client state has changed.
	 * 
	 * @param client The client associated with the event.
	 */
	public void onP2pStateChanged(P2pClient client, int state);
}
