/*
 * Answers a ShowTwoFactorAuthEvent with a TwoFactorAuthFragment built from the event's user info.
 * The title is the shared two-factor auth string, and the screen is added to the back stack in
 * overlay mode without the bottom tab.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthEvent;
import com.galtaza.demo2.fragments.auth.TwoFactorAuthFragment;

import org.greenrobot.eventbus.Subscribe;

public class TwoFactorAuthPluginController extends AnimatingFragmentPluginController<ShowTwoFactorAuthEvent, TwoFactorAuthFragment> {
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
        // Shared with the other two-factor screens, so changing this string renames them all.
        return AndroidApplication.getStringResource(R.string.two_factor_auth_label);
    }

    @Override
    protected TwoFactorAuthFragment createFragment(ShowTwoFactorAuthEvent event) {
        // The user info is the only value taken from the event, and it reaches the fragment
        // unchanged.
        return TwoFactorAuthFragment.newInstance(event.getUserInfo());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTwoFactorAuthEvent event) {
        super.onEvent(event);
    }
}
