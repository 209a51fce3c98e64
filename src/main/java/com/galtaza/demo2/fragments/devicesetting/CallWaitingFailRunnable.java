/*
 * Restores the call-waiting setting after a failed command: the setting becomes clickable again, a
 * failure toast is shown and the loading indicator may be hidden.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class CallWaitingFailRunnable implements Runnable {
    final CallWaitingCommandHandler handler;

    CallWaitingFailRunnable(CallWaitingCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.fragment.mCallWaitingDurationSetting != null) {
            handler.fragment.mCallWaitingDurationSetting.setClickable(true);
        }

        // The toast is skipped when getActivity() returns null, as it does once the fragment is
        // detached.
        if (handler.fragment.getActivity() != null) {
            String msg = AndroidApplication.getStringResource(R.string.change_call_waiting_duration_fail);
            handler.fragment.showToast(msg);
        }

        // Loading is hidden only when isFinishLoading() returns true.
        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
