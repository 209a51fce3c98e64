/*
 * Shows the live notifications screen when a ShowLiveNotificationsEvent is posted on EventBus. It
 * builds the fragment without reading anything from the event and takes its title from a string
 * resource.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowLiveNotificationsEvent;
import com.galtaza.demo2.fragments.notification.LiveNotificationsFragment;

import org.greenrobot.eventbus.Subscribe;

public class LiveNotificationsPluginController extends AnimatingFragmentPluginController<ShowLiveNotificationsEvent, LiveNotificationsFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.HOME_MODE;
    }

    @Override
    protected LiveNotificationsFragment createFragment(ShowLiveNotificationsEvent event) {
        return LiveNotificationsFragment.newInstance();
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.notifications_label);
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        // Returning true here is the only hook answer that differs from the home devices
        // controller, which also uses the home mode and returns false for both hooks.
        return true;
    }

    @Override
    @Subscribe
    public void onEvent(ShowLiveNotificationsEvent event) {
        super.onEvent(event);
    }
}
