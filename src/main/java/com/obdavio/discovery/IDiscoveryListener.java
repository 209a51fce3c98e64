/*
 * Callback through which a scanner or coordinator hands over a DiscoveryResult.
 */
package com.obdavio.discovery;

public interface IDiscoveryListener {
    public void updateScanResult(DiscoveryResult localDiscoveryResult);
}
