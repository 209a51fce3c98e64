/*
 * Flips the SD-card auto-remove checkbox back to the opposite of the requested value after the
 * command fails with no reply. It then shows the fail toast and re-enables the checkbox.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;

class SdcardAutoRemoveFailureTask implements Runnable {

    final SdcardAutoRemoveHandler handler;

    SdcardAutoRemoveFailureTask(SdcardAutoRemoveHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.presenter.view == null) return;

        handler.presenter.view.setSdcardAutoRemoveCheck(!handler.autoRemove);
        handler.presenter.view.showToast(AppApplication.getAppContext().getString(R.string.change_sdcard_auto_remove_fail));

        // When no view is attached, the early return skips both this step and the re-enable.
        handler.presenter.hideLoadingIfFinished();
        handler.presenter.view.setSdcardAutoRemoveEnable(true);
    }
}
