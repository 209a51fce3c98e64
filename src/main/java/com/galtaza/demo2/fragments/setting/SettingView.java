/*
 * Declares the callbacks a settings screen implements for messages, loading state and network test
 * results.
 */
package com.galtaza.demo2.fragments.setting;

public interface SettingView {
    void showSnackBar(String message);

    void showLoading(boolean show);

    void showIpfer(String camIp, String cameraSsid);

    void connectIperfFail();

    void showResultIperf(String result);

    void showSecondNumber(String message);
}
