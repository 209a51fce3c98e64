/*
 * Common contract for a local scan: start it with a list of profiles, wait with a timeout for what
 * it finds, or stop it early.
 */
package com.obdavio.command.core;

import com.obdavio.discovery.DiscoveryResult;
import com.obdavio.discovery.ScanProfile;

public interface LocalDiscoveryStrategy
{
	public static final int SUCCESS = 1;
	public static final int SCAN_CAMERA_NOT_START = 2;
	/**
	 * Implementations store these values in their scanState: PROGRESS while a scan runs, FINISHED
	 * when it ends, and ABORTED after stopScan, which ends their waiting loops.
	 */
	public static final int SCAN_CAMERA_PROGRESS = 3;
	public static final int SCAN_CAMERA_FINISHED = 4;
	public static final int SCAN_CAMERA_ABORTED = 5;

	DiscoveryResult getScanResults(long timeout);
	
	//should call getScanResults after startScan()
	void startScan(ScanProfile[] scanlist);
	
	void stopScan();
}
