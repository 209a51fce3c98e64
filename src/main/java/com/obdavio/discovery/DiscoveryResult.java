/*
 * Read-only view of a scan's outcome: the profiles found plus a skipped flag.
 */
package com.obdavio.discovery;

public interface DiscoveryResult {
	public ScanProfile[] getDiscoveryResult();
	public boolean isDiscoverySkipped();
}
