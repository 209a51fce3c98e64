/*
 * Reverts the motion-video storage choice to previousLocation when the command fails with no
 * reply. It also re-enables the control and shows the fail toast.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;

class MotionVideoLocationFailureTask implements Runnable {

    final MotionVideoLocationHandler handler;

    MotionVideoLocationFailureTask(MotionVideoLocationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.presenter.view == null) return;

        handler.presenter.view.setMotionDetectionVideoEnabled(true);
        handler.presenter.view.updateMotionDetectionVideoInfo(handler.previousLocation);
        handler.presenter.view.showToast(AppApplication.getAppContext().getString(R.string.change_motion_video_storage_fail));

        // The early return skips this loading check when there is no view.
        handler.presenter.hideLoadingIfFinished();
    }
}
