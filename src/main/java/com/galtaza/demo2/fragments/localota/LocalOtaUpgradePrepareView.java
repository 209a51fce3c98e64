/*
 * Callbacks the prepare presenter uses to drive its fragment.
 */
package com.galtaza.demo2.fragments.localota;

public interface LocalOtaUpgradePrepareView {
    void showWifiListDialog();

    void showLoading(boolean show);

    void startConnectingToCameraTask(String cameraSsid);
}
