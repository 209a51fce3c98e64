/*
 * Applies a confirmed call-waiting change to the setting view: the requested duration becomes its
 * current value, its summary is refreshed, and it is enabled, made clickable and marked as loaded.
 */
package com.galtaza.demo2.fragments.devicesetting;

class CallWaitingSuccessRunnable implements Runnable {
    final CallWaitingCommandHandler handler;

    CallWaitingSuccessRunnable(CallWaitingCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // When the setting is null, only the loading check below runs.
        if (handler.fragment.mCallWaitingDurationSetting != null) {
            handler.fragment.mCallWaitingDurationSetting.setCurrentValue(handler.duration);
            handler.fragment.mCallWaitingDurationSetting.updateSummary();
            handler.fragment.mCallWaitingDurationSetting.setEnabled(true);
            handler.fragment.mCallWaitingDurationSetting.setClickable(true);
            handler.fragment.mCallWaitingDurationSetting.setLoadedSuccess(true);
        }

        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
