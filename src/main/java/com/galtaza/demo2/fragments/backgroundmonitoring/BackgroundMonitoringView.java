/*
 * Display callbacks a presenter uses to drive the screen's indicators and messages.
 */
package com.galtaza.demo2.fragments.backgroundmonitoring;

public interface BackgroundMonitoringView {
    void showLoading(boolean show);

    void showToast(String message);

    void showRefreshing(boolean refreshing);
}
