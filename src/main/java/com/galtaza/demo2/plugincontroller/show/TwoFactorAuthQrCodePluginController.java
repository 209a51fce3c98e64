/*
 * Answers a ShowTwoFactorAuthQrCodeEvent with a TwoFactorAuthQrCodeFragment built from the event's
 * request code and key URI data. The title is the shared two-factor auth string, and the screen is
 * added to the back stack in overlay mode without the bottom tab.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthQrCodeEvent;
import com.galtaza.demo2.fragments.auth.TwoFactorAuthQrCodeFragment;

import org.greenrobot.eventbus.Subscribe;

public class TwoFactorAuthQrCodePluginController extends AnimatingFragmentPluginController<ShowTwoFactorAuthQrCodeEvent, TwoFactorAuthQrCodeFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected String createActionBarTitle() {
        // Shared with the other two-factor screens.
        return AndroidApplication.getStringResource(R.string.two_factor_auth_label);
    }

    @Override
    protected TwoFactorAuthQrCodeFragment createFragment(ShowTwoFactorAuthQrCodeEvent event) {
        // The request code comes first and the key URI data second. Unlike the install-app and
        // verification-code controllers, no installed-check flag is passed here.
        return TwoFactorAuthQrCodeFragment.newInstance(event.getRequestCode(), event.getKeyUriData());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTwoFactorAuthQrCodeEvent event) {
        super.onEvent(event);
    }
}
