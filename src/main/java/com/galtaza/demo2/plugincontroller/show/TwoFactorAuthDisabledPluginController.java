/*
 * Answers a ShowTwoFactorAuthDisabledEvent with a TwoFactorAuthDisabledFragment that takes no
 * arguments. It shares the two-factor auth title string with the other two-factor controllers, and
 * the screen is added to the back stack in overlay mode without the bottom tab.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthDisabledEvent;
import com.galtaza.demo2.fragments.auth.TwoFactorAuthDisabledFragment;

import org.greenrobot.eventbus.Subscribe;

public class TwoFactorAuthDisabledPluginController extends AnimatingFragmentPluginController<ShowTwoFactorAuthDisabledEvent, TwoFactorAuthDisabledFragment> {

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
        // Same string resource as the other two-factor screens, so changing it renames all of
        // them.
        return AndroidApplication.getStringResource(R.string.two_factor_auth_label);
    }

    @Override
    protected TwoFactorAuthDisabledFragment createFragment(ShowTwoFactorAuthDisabledEvent event) {
        // Nothing is read from the event, so the fragment is the same for every post.
        return TwoFactorAuthDisabledFragment.newInstance();
    }

    @Subscribe
    @Override
    public void onEvent(ShowTwoFactorAuthDisabledEvent event) {
        super.onEvent(event);
    }
}
