/*
 * Undoes a ceiling-mount change in the UI when the device command fails with no reply. It stops
 * the spinner, shows the opposite of the requested state, shows the fail toast and re-enables the
 * switch.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class CeilingMountFailureTask implements Runnable {

    final CeilingMountCommandHandler handler;

    CeilingMountFailureTask(CeilingMountCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.presenter.view != null) {
            handler.presenter.view.setCeilingMountLoading(false);

            handler.presenter.view.updateCeilingMountInfo(!handler.ceilingMount);
            handler.presenter.view.showToast(AndroidApplication
                    .getStringResource(R.string.change_ceiling_mount_fail));

            handler.presenter.view.setCeilingMountEnabled(true);
        }

        // This runs even with no view attached, so the presenter's loading check still happens.
        handler.presenter.hideLoadingIfFinished();
    }
}
