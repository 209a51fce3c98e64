/*
 * Turns the dialog's spinner and checkbox events into view calls: any type other than "None" shows
 * the security section, and the show-password flag passes straight through.
 */
package com.galtaza.demo2.dialogs.addwifi;

import com.android.appkit.presenter.EventListeningPresenter;

import org.greenrobot.eventbus.Subscribe;

public class AddWifiPresenter extends EventListeningPresenter<AddWifiView> {

    @Subscribe
    public void onEvent(Object object) {

    }

    public void onWifiItemSelected(String type) {
        // The comparison is exact and case-sensitive, and a null type throws.
        if (type.equals("None")) {
            view.onNoneTypeSelected();
        } else {
            view.onSecuritySelected();
        }
    }

    public void showPassword(boolean shouldShow) {
        view.onShowPasswordSelected(shouldShow);
    }

}
