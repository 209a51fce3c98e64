/*
 * Restores the melody duration control after a failed stop command and shows a toast naming the
 * command by the handler's label. It then lets the presenter decide whether the loading indicator
 * can be hidden.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class MelodyStopFailRunnable implements Runnable {

    final MelodyStopCommandHandler handler;

    MelodyStopFailRunnable(MelodyStopCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The view may have been detached between posting and running
        if (handler.presenter.view == null) {
            return;
        }
        handler.presenter.view.setMelodyPlaybackDurationLoading(false);
        handler.presenter.view.setMelodyPlaybackDurationEnabled(true);
        handler.presenter.view.showToast(
                AndroidApplication.getStringResource(R.string.send_device_command_failed,
                        handler.label)
        );
        // The presenter decides on the loading indicator, instead of this runnable calling
        // showLoading(false) directly.
        handler.presenter.hideLoadingIfFinished();
    }
}
