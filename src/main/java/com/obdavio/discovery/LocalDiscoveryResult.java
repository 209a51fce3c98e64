/*
 * Holds the profile array as given, possibly null, and a skipped flag that starts false and
 * changes only through setLocalDiscoverySkipped, which mergeScanResults calls.
 */
package com.obdavio.discovery;

public class LocalDiscoveryResult implements DiscoveryResult {
	private boolean discoverySkipped;
	
	private ScanProfile[] profiles;
	
	public LocalDiscoveryResult(ScanProfile[] profiles){
		this.profiles=profiles;
		this.discoverySkipped = false;
	}
	
	public ScanProfile[] getDiscoveryResult(){
		return profiles;
	}
	
	public boolean isDiscoverySkipped(){
		return discoverySkipped;
	}
	
	public void setLocalDiscoverySkipped(boolean skipped){
		discoverySkipped = skipped;
	}
}
