/*
 * Answers a ShowTwoFactorAuthVerificationCodeEvent with a TwoFactorAuthVerificationCodeFragment.
 * The fragment gets the event's request code, key URI data and check-auth-app-installed flag. The
 * title is the shared two-factor auth string, and the screen is added to the back stack in overlay
 * mode without the bottom tab.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthVerificationCodeEvent;
import com.galtaza.demo2.fragments.auth.TwoFactorAuthVerificationCodeFragment;

import org.greenrobot.eventbus.Subscribe;

public class TwoFactorAuthVerificationCodePluginController extends AnimatingFragmentPluginController<ShowTwoFactorAuthVerificationCodeEvent, TwoFactorAuthVerificationCodeFragment> {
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
        // Shared with the other two-factor screens, so changing this string affects them all.
        return AndroidApplication.getStringResource(R.string.two_factor_auth_label);
    }

    @Override
    protected TwoFactorAuthVerificationCodeFragment createFragment(ShowTwoFactorAuthVerificationCodeEvent event) {
        // The argument order matches TwoFactorAuthInstallAppPluginController: request code, key
        // URI data, then the installed-check flag. Swapping the first two would mix up the values
        // the fragment receives.
        return TwoFactorAuthVerificationCodeFragment.newInstance(event.getRequestCode(), event.getKeyUriData(), event.isCheckAuthAppInstalled());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTwoFactorAuthVerificationCodeEvent event) {
        super.onEvent(event);
    }
}
