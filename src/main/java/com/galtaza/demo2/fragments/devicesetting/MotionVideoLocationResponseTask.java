/*
 * Parses the device's reply to a motion-video storage change and updates the view. For a reply
 * starting with "set_motion_storage", a code is parsed: 0 is success and -2 shows the no-SD-card
 * message. Any other code, unparseable text or a different reply restores previousLocation with
 * the fail toast. On success with location 1 and snapshot upload off, it starts a second change
 * through the presenter.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

class MotionVideoLocationResponseTask implements Runnable {

    final MotionVideoLocationHandler handler;
    final String res;

    MotionVideoLocationResponseTask(MotionVideoLocationHandler handler, String res) {
        this.handler = handler;
        this.res = res;
    }

    @Override
    public void run() {
        if (handler.presenter.view == null) return;
        handler.presenter.view.setMotionDetectionVideoEnabled(true);
        // substring(20) skips the 18-character prefix plus ": ". So "set_motion_storage: 0" yields
        // "0" and "set_motion_storage: -2" yields "-2".
        if (res != null && res.startsWith("set_motion_storage")) {
            int resCode;
            try {
                resCode = Integer.parseInt(res.substring(20));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                // A non-numeric code becomes -1, so it takes the generic failure branch.
                resCode = -1;
            }

            if (resCode == 0) {
                Log.d(DeviceSettingPresenter.TAG, "Change motion video location success");
                handler.presenter.view.updateMotionDetectionVideoInfo(handler.location);
                handler.presenter.view.showToast(AppApplication.getAppContext().getString(R.string.change_motion_video_storage_success));
                // Location 1 is the value logged and tracked as cloud. When snapUpload is false,
                // the presenter is asked through changeMotionSnapUpload to turn snapshot upload
                // on.
                if (handler.location == 1 && !handler.snapUpload) {
                    Log.d(DeviceSettingPresenter.TAG, "Video storage is cloud, but snap is not upload to cloud");
                    handler.presenter.changeMotionSnapUpload(true, false);
                }
                // Only success is tracked. Location 1 is recorded as "Cloud" and any other value
                // as "SDCard".
                TrackUtils.trackUserClick("Camera Settings/Storage Location", handler.location == 1 ? "Cloud" : "SDCard", handler.presenter.device);
            } else if (resCode == -2) {
                Log.d(DeviceSettingPresenter.TAG, "Change motion video location failed, SD Card not available");
                handler.presenter.view.updateMotionDetectionVideoInfo(handler.previousLocation);
                handler.presenter.view.showToast(AppApplication.getAppContext().getString(R.string.change_motion_video_storage_error_no_sdcard));
            } else {
                Log.d(DeviceSettingPresenter.TAG, "Change motion video location fail, resCode: " + resCode);
                handler.presenter.view.updateMotionDetectionVideoInfo(handler.previousLocation);
                handler.presenter.view.showToast(AppApplication.getAppContext().getString(R.string.change_motion_video_storage_fail));
            }
        } else {
            Log.d(DeviceSettingPresenter.TAG, "Change motion video location fail");
            handler.presenter.view.updateMotionDetectionVideoInfo(handler.previousLocation);
            handler.presenter.view.showToast(AppApplication.getAppContext().getString(R.string.change_motion_video_storage_fail));
        }

        handler.presenter.hideLoadingIfFinished();
    }
}
