/*
 * Answers a ShowTwoFactorAuthEnabledEvent with a TwoFactorAuthEnabledFragment built from the
 * event's key URI data. The title is the shared two-factor auth string, and the screen is added to
 * the back stack in overlay mode without the bottom tab.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthEnabledEvent;
import com.galtaza.demo2.fragments.auth.TwoFactorAuthEnabledFragment;

import org.greenrobot.eventbus.Subscribe;

public class TwoFactorAuthEnabledPluginController extends AnimatingFragmentPluginController<ShowTwoFactorAuthEnabledEvent, TwoFactorAuthEnabledFragment> {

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
    protected TwoFactorAuthEnabledFragment createFragment(ShowTwoFactorAuthEnabledEvent event) {
        // The key URI data is the only value taken from the event, and it goes to the fragment
        // unchanged.
        return TwoFactorAuthEnabledFragment.newInstance(event.getKeyUriData());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTwoFactorAuthEnabledEvent event) {
        super.onEvent(event);
    }
}
