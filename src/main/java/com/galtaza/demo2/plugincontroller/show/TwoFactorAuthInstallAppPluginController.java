/*
 * Answers a ShowTwoFactorAuthInstallAppEvent with a TwoFactorAuthInstallAppFragment. The fragment
 * gets three values from the event: its request code, key URI data and the
 * check-auth-app-installed flag. The title is the shared two-factor auth string, and the screen is
 * added to the back stack in overlay mode without the bottom tab.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthInstallAppEvent;
import com.galtaza.demo2.fragments.auth.TwoFactorAuthInstallAppFragment;

import org.greenrobot.eventbus.Subscribe;

public class TwoFactorAuthInstallAppPluginController extends AnimatingFragmentPluginController<ShowTwoFactorAuthInstallAppEvent, TwoFactorAuthInstallAppFragment> {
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
    protected TwoFactorAuthInstallAppFragment createFragment(ShowTwoFactorAuthInstallAppEvent event) {
        // The argument order is request code, key URI data, then the installed-check flag.
        // TwoFactorAuthVerificationCodePluginController passes the same three values in the same
        // order.
        return TwoFactorAuthInstallAppFragment.newInstance(event.getRequestCode(), event.getKeyUriData(), event.isCheckAuthAppInstalled());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTwoFactorAuthInstallAppEvent event) {
        super.onEvent(event);
    }
}
