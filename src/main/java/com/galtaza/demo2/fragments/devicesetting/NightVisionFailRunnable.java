/*
 * Restores the night vision control to oldValue after a failed command and shows the change-failed
 * toast. It then re-enables the control and hides loading, all only while a view is attached.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class NightVisionFailRunnable implements Runnable {
    final NightVisionCommandHandler handler;

    NightVisionFailRunnable(NightVisionCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.presenter.view != null) {
            handler.presenter.view.updateNightVisionView(handler.oldValue);
            handler.presenter.view.showToast(AndroidApplication
                        .getStringResource(R.string.change_night_vision_fail));
            handler.presenter.view.setNightVisionEnabled(true);
            // Hides loading directly, not through hideLoadingIfFinished.
            handler.presenter.view.showLoading(false);
        }
    }
}
