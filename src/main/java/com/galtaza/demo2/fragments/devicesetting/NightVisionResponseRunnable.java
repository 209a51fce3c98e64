/*
 * Checks the reply to a night vision change while a view is attached. A successful reply shows
 * newValue, shows a success toast and tracks the chosen mode. Anything else restores oldValue with
 * a failure toast. The control is re-enabled and loading hidden in either case.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

class NightVisionResponseRunnable implements Runnable {
    final NightVisionCommandHandler handler;
    final String response;

    NightVisionResponseRunnable(NightVisionCommandHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        if (handler.presenter.view != null) {
            // Success needs the reply to equal "set_night_vision: 0" ignoring case; a null reply
            // fails.
            if (response != null && response.equalsIgnoreCase("set_night_vision: 0")) {
                handler.presenter.view.updateNightVisionView(handler.newValue);
                handler.presenter.view.showToast(AndroidApplication
                        .getStringResource(R.string.change_night_vision_success));
                // Maps the value to a tracking label: 1 gives "On", 2 gives "Off", and any other
                // value, for example 0, gives "Auto".
                String nightVisionModeLabel = handler.newValue == 1 ? "On"
                        : handler.newValue == 2 ? "Off" : "Auto";
                TrackUtils.trackUserClick("Camera Settings/Night Vision", nightVisionModeLabel,
                        handler.presenter.device);
            } else {
                handler.presenter.view.updateNightVisionView(handler.oldValue);
                handler.presenter.view.showToast(AndroidApplication
                        .getStringResource(R.string.change_night_vision_fail));
            }
            handler.presenter.view.setNightVisionEnabled(true);
            handler.presenter.view.showLoading(false);
        }
    }
}
