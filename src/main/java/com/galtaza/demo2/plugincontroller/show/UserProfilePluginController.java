/*
 * Answers a ShowUserProfileEvent with a UserProfileFragment. The fragment gets the event's user
 * info and two flags, isProceedChangePassword and isScrollTo2Fa. The title is the profile string,
 * and the screen is added to the back stack in overlay mode without the bottom tab.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowUserProfileEvent;
import com.galtaza.demo2.fragments.profile.UserProfileFragment;

import org.greenrobot.eventbus.Subscribe;

public class UserProfilePluginController extends AnimatingFragmentPluginController<ShowUserProfileEvent, UserProfileFragment> {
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
        // Resolved on each call, with no cached state.
        return AndroidApplication.getStringResource(R.string.profile_label);
    }

    @Override
    protected UserProfileFragment createFragment(ShowUserProfileEvent event) {
        // The order is user info, then the change-password flag, then the scroll flag. The two
        // flags are both booleans, so swapping them would still compile.
        return UserProfileFragment.newInstance(event.getUserInfo(), event.isProceedChangePassword(), event.isScrollTo2Fa());
    }

    @Subscribe
    @Override
    public void onEvent(ShowUserProfileEvent event) {
        super.onEvent(event);
    }
}
