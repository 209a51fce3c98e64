/*
 * Shows the login access history for one user when a ShowLoginAccessHistoryEvent is posted on
 * EventBus. The user info from the event is passed to the fragment. The base controller gets the
 * overlay-without-bottom-tab mode, a fixed title, false for add-action and true for back-stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowLoginAccessHistoryEvent;
import com.galtaza.demo2.fragments.loginaccess.LoginAccessHistoryFragment;

import org.greenrobot.eventbus.Subscribe;

public class LoginAccessHistoryPluginController extends AnimatingFragmentPluginController<ShowLoginAccessHistoryEvent, LoginAccessHistoryFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.login_access_history_screen_title);
    }

    @Override
    protected LoginAccessHistoryFragment createFragment(ShowLoginAccessHistoryEvent event) {
        // The user info is taken from the event when the fragment is built, so each post shows the
        // history of the user it names.
        return LoginAccessHistoryFragment.newInstance(event.getUserInfo());
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    @Subscribe
    public void onEvent(ShowLoginAccessHistoryEvent event) {
        super.onEvent(event);
    }
}
