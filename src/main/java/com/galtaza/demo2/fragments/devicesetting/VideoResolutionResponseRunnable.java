/*
 * Handles the reply to a resolution change. The control leaves its loading state and is re-enabled
 * before the reply is examined. Then either newResolution is shown with a success toast and
 * tracked, or currentResolution is restored with a failure toast. Finally the presenter decides
 * whether the overall loading indicator can be hidden.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

class VideoResolutionResponseRunnable implements Runnable {
    final VideoResolutionCommandHandler handler;
    final String response;

    VideoResolutionResponseRunnable(VideoResolutionCommandHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        if (handler.presenter.view == null) {
            return;
        }

        // Done before the branch, so both outcomes leave the resolution control usable.
        handler.presenter.view.setVideoResolutionLoading(false);
        handler.presenter.view.setVideoResolutionEnabled(true);

        // Only a case-insensitive "set_resolution: 0" counts as success; null or any other reply
        // restores currentResolution.
        if (response != null && response.equalsIgnoreCase("set_resolution: 0")) {
            Log.d(DeviceSettingPresenter.TAG, "Set video resolution success");
            handler.presenter.view.updateVideoResolutionView(handler.newResolution);
            String toastMsg = AppApplication.getAppContext().getString(
                    R.string.change_video_resolution_success);
            handler.presenter.view.showToast(toastMsg);
            // Maps the resolution to a tracking label: 720 gives "HD", 1080 gives "Full HD", and
            // any other value, such as 480, gives "Normal".
            String videoResolutionLabel = handler.newResolution == 720 ? "HD"
                    : handler.newResolution == 1080 ? "Full HD"
                    : "Normal";

            TrackUtils.trackUserClick("Camera Settings/Video Resolution", videoResolutionLabel,
                    handler.presenter.device);
        } else {
            Log.d(DeviceSettingPresenter.TAG, "Set video resolution fail");
            handler.presenter.view.updateVideoResolutionView(handler.currentResolution);
            String toastMsg = AppApplication.getAppContext().getString(
                    R.string.change_video_resolution_fail);
            handler.presenter.view.showToast(toastMsg);
        }

        handler.presenter.hideLoadingIfFinished();
    }
}
