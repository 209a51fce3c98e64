/*
 * Reads the device's reply to an SD-card auto-remove change. For a reply starting with
 * "auto_rm_clip", a code is parsed, and only 0 counts as success. Success shows a toast and tracks
 * the requested value without touching the checkbox. Any other code, a non-numeric one or another
 * prefix sets the checkbox to !autoRemove with the fail toast.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

class SdcardAutoRemoveResponseTask implements Runnable {

    final SdcardAutoRemoveHandler handler;
    final String res;

    SdcardAutoRemoveResponseTask(SdcardAutoRemoveHandler handler, String res) {
        this.handler = handler;
        this.res = res;
    }

    @Override
    public void run() {

        if (handler.presenter.view == null) return;

        if (res != null && res.startsWith("auto_rm_clip")) {
            int resCode;
            try {
                // substring(14) skips "auto_rm_clip" (12 characters) plus ": ", so "auto_rm_clip:
                // 0" gives "0". A non-numeric remainder becomes -1 and fails.
                resCode = Integer.parseInt(res.substring(14));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                resCode = -1;
            }

            if (resCode == 0) {
                handler.presenter.view.showToast(AppApplication.getAppContext().getString(R.string.change_sdcard_auto_remove_success));
                TrackUtils.trackUserClick("Camera Settings/Remove clip on SD Card", handler.autoRemove, handler.presenter.device);
            } else {
                Log.d(DeviceSettingPresenter.TAG, "Update sdcard auto remove fail, resCode: " + resCode);
                handler.presenter.view.setSdcardAutoRemoveCheck(!handler.autoRemove);
                handler.presenter.view.showToast(AppApplication.getAppContext().getString(R.string.change_sdcard_auto_remove_fail));
            }
        } else {
            Log.d(DeviceSettingPresenter.TAG, "Update sdcard auto remove fail");
            handler.presenter.view.setSdcardAutoRemoveCheck(!handler.autoRemove);
            handler.presenter.view.showToast(AppApplication.getAppContext().getString(R.string.change_sdcard_auto_remove_fail));
        }

        // Once a view exists, these two steps run on every branch.
        handler.presenter.hideLoadingIfFinished();
        handler.presenter.view.setSdcardAutoRemoveEnable(true);
    }
}
