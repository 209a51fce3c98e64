/*
 * After a failed resolution command, clears the resolution loading state, re-enables the control,
 * restores currentResolution and shows the failure toast. It then leaves the overall loading
 * indicator to presenter.hideLoadingIfFinished.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;

class VideoResolutionFailRunnable implements Runnable {
    final VideoResolutionCommandHandler handler;

    VideoResolutionFailRunnable(VideoResolutionCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.presenter.view == null) {
            return;
        }
        handler.presenter.view.setVideoResolutionLoading(false);
        handler.presenter.view.setVideoResolutionEnabled(true);

        handler.presenter.view.updateVideoResolutionView(handler.currentResolution);
        // The message comes from the application context via AppApplication, rather than from
        // AndroidApplication.getStringResource.
        String toastMsg = AppApplication.getAppContext().getString(
                R.string.change_video_resolution_fail);
        handler.presenter.view.showToast(toastMsg);
        handler.presenter.hideLoadingIfFinished();
    }
}
