/*
 * Decides whether clearing repeater info on the device worked. If it did, it moves on to removing
 * the repeater on the server.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.text.TextUtils;

class ClearRepeaterInfoResponseTask implements Runnable {

    final ClearRepeaterInfoHandler handler;
    final String res;

    ClearRepeaterInfoResponseTask(ClearRepeaterInfoHandler handler, String res) {
        this.handler = handler;
        this.res = res;
    }

    @Override
    public void run() {
        // With no view attached nothing happens, not even the failure path.
        if (handler.presenter.view == null) return;

        // TextUtils.isEmpty covers both null and empty replies, and both go to failure.
        if (!TextUtils.isEmpty(res) && res.equalsIgnoreCase("clear_repeater_info: 0")) {
            handler.presenter.removeRepeaterOnServer(handler.repeater);
        } else {
            handler.presenter.handleRemoveRepeaterFailure();
        }
    }
}
