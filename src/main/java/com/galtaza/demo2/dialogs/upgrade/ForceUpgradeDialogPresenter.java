/*
 * Turns the upgrade button click into a ForwardUserToExternalApp carrying the locale and store URL
 * and hands it to the inherited post method; it keeps no state.
 */
package com.galtaza.demo2.dialogs.upgrade;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.ForwardUserToExternalApp;

public class ForceUpgradeDialogPresenter extends EventListeningPresenter<ForceUpgradeDialogView> {
    public ForceUpgradeDialogPresenter(){}

    public void onOkButtonClick(String locale, String storeUrl) {
        post(new ForwardUserToExternalApp(locale, storeUrl));
    }
}
