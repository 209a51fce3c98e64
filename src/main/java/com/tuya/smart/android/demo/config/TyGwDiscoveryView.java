/*
 * Callbacks the discovery presenter drives: found gateways, elapsed-second progress, and the
 * timeout.
 */
package com.tuya.smart.android.demo.config;

import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.List;

public interface TyGwDiscoveryView {
    void showGwDevices(List<HgwBean> gwList);

    void updateProgress(int timeout);

    void onTimeout();
}
