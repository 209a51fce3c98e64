package com.p2p.handler;

import com.melretro.P2pClient;

/**
 * 
 * Defines an interface used to perform operations related to the progress of forcing camera connecting over local IP.
 *
 */
public interface OnLocalDiscoveryListener {
	/**
	 * Indicate that a local forcing camera connecting was attempted unsuccessfully.
	 */
	public void onForceLocalFailure(P2pClient client);
}
