/*
 * Routes success and failure of the iperf push into two empty hooks that post nothing. Network and
 * server errors are not overridden, so they get only the base listener's handling. Each push gets
 * a new instance.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.plugincontroller.BaseNetworkPluginController.BaseNetworkListener;

// The outcome of pushing the iperf result is ignored.
class PushResultInfoListener extends BaseNetworkListener<Void> {

    final UserDevicePluginController owner;

    PushResultInfoListener(UserDevicePluginController controller) {
        controller.super();
        owner = controller;
    }

    @Override
    public void onFailure(Throwable throwable) {
        onPushResultError(throwable);
    }

    @Override
    public void onSuccess(Void aVoid) {
        onPushResultSuccess(aVoid);
    }

    public void onPushResultSuccess(Void aVoid) {

    }

    public void onPushResultError(Throwable throwable) {

    }

}
