/*
 * Callbacks through which the global service presenter reports loading, lookup results, data
 * center status and lack of network.
 */
package com.galtaza.demo2.activities.main;

public interface GlobalServiceView {

    void showLoading(boolean isShow);

    void onGetGlobalServiceSuccess();

    void onCheckServerStatusSuccess(String message, int dcStatus, String title);

    void onNoNetwork();

    void onGetGlobalServiceFailed();

    void onCheckServerStatusFailed();
}
