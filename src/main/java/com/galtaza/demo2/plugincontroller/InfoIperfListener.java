/*
 * Turns the reply to the iperf info request into an InfoIperfReturnEvent whose two slots hold
 * either the InfoIperf or the Throwable, with the other left null. Failure and server error both
 * fill the error slot, and the server path first runs the base handling.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.InfoIperfReturnEvent;
import com.galtaza.demo2.models.responses.InfoIperf;
import com.galtaza.demo2.plugincontroller.BaseNetworkPluginController.BaseNetworkListener;

class InfoIperfListener extends BaseNetworkListener<InfoIperf> {

    final UserDevicePluginController owner;

    InfoIperfListener(UserDevicePluginController controller) {
        controller.super();
        owner = controller;
    }

    @Override
    public void onFailure(Throwable throwable) {
        onIperfError(throwable);
    }

    @Override
    public void onServerError(Throwable throwable) {
        super.onServerError(throwable);
        owner.post(new InfoIperfReturnEvent(null, throwable));
    }

    @Override
    public void onSuccess(InfoIperf infoIperf) {
        onIperfLoaded(infoIperf);
    }

    public void onIperfLoaded(InfoIperf infoIperf) {
        owner.post(new InfoIperfReturnEvent(infoIperf, null));
    }

    public void onIperfError(Throwable throwable) {
        owner.post(new InfoIperfReturnEvent(null, throwable));
    }
}
