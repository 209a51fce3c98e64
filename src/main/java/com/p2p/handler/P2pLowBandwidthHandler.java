package com.p2p.handler;

/**
 * 
 * This class is provided as a convenience to let application developers know when
 * low bandwidth is detected on a P2P channel.
 *
 */
public interface P2pLowBandwidthHandler {
	/**
	 * Indicate that a low bandwidth condition has been detected on a P2P channel.
	 */
	public void onLowBandwidthDetected();
}
