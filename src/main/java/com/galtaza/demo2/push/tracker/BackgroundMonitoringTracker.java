/*
 * Holds one process-wide flag recording whether background monitoring is on; the lazily created
 * singleton starts with it false and keeps each value until it is set again.
 */
package com.galtaza.demo2.push.tracker;

public class BackgroundMonitoringTracker {

    private static BackgroundMonitoringTracker instance;
    private boolean backgroundMonitoringActivated;

    private BackgroundMonitoringTracker() {
        backgroundMonitoringActivated = false;
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized BackgroundMonitoringTracker getInstance() {
        if (instance == null) {
            instance = new BackgroundMonitoringTracker();
        }
        return instance;
    }

    public boolean isBackgroundMonitoringActivated() {
        return backgroundMonitoringActivated;
    }

    public void setBackgroundMonitoringActivated(boolean backgroundMonitoringActivated) {
        this.backgroundMonitoringActivated = backgroundMonitoringActivated;
    }

}
