package com.p2p.handler;

import com.melretro.P2pClient;
import com.melretro.P2pDebugInfo;

/**
 * 
 * Defines an interface used to provide a P2P debug info.
 *
 */
public interface P2pStreamInfoHandler {
	/**
	 * Receives the debug info together with the client it belongs to.
	 */
	public void updateP2pStreamInfo(P2pClient client, P2pDebugInfo info);
}
