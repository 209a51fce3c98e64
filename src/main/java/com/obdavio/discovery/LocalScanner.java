/*
 * Contract shared by the discovery scanners: start with or without known profiles, stop, check
 * isFinished, and fetch a result with or without a millisecond timeout.
 */
package com.obdavio.discovery;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface LocalScanner {
    public void startScan();
    public void startScan(ScanProfile[] knownProfiles);
    public void stopScan();
    public DiscoveryResult getScanResults();
    public DiscoveryResult getScanResults(long millis) throws InterruptedException, ExecutionException, TimeoutException;
    public boolean isFinished();
    public void setSilence(boolean silent);
}
