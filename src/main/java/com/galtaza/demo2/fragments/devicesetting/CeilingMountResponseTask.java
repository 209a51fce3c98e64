/*
 * Applies the device's reply to a ceiling-mount change as a task posted by the command handler.
 * Only the reply "set_flipup: 0", ignoring case, counts as success. Any other text, or null, takes
 * the failure branch with the fail toast. In both cases the switch is re-enabled, and the
 * presenter's loading check runs last, with or without a view.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

/**
 * Handles the ceiling-mount reply. handler.ceilingMount is the requested state, and !ceilingMount is what is
 * shown again on failure.
 */
class CeilingMountResponseTask implements Runnable {

    final CeilingMountCommandHandler handler;
    final String res;

    CeilingMountResponseTask(CeilingMountCommandHandler handler, String res) {
        this.handler = handler;
        this.res = res;
    }

    @Override
    public void run() {
        if (handler.presenter.view != null) {
            handler.presenter.view.setCeilingMountLoading(false);

            // The null check comes first because equalsIgnoreCase is called on res. "SET_FLIPUP:
            // 0" matches, but "set_flipup:0" without the space does not.
            if (res != null && res.equalsIgnoreCase("set_flipup: 0")) {
                Log.d(DeviceSettingPresenter.TAG, "Set ceiling mount success");
                handler.presenter.view.updateCeilingMountInfo(handler.ceilingMount);
                handler.presenter.view.showToast(AndroidApplication
                        .getStringResource(R.string.change_ceiling_mount_success));
                // Only success is tracked, with the requested boolean as the value.
                TrackUtils.trackUserClick("Camera Settings/Ceiling Mount", handler.ceilingMount,
                        handler.presenter.device);
            } else {
                Log.d(DeviceSettingPresenter.TAG, "Set ceiling mount fail");
                handler.presenter.view.updateCeilingMountInfo(!handler.ceilingMount);
                handler.presenter.view.showToast(AndroidApplication
                        .getStringResource(R.string.change_ceiling_mount_fail));
            }

            handler.presenter.view.setCeilingMountEnabled(true);
        }

        handler.presenter.hideLoadingIfFinished();
    }
}
