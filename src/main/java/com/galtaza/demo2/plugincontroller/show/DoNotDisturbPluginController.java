/*
 * Opens a DoNotDisturbFragment built from the user info carried by a ShowDoNotDisturbEvent. The
 * fragment is shown in the overlay mode without the bottom tab, under a resource title, and is
 * reported as belonging on the back stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowDoNotDisturbEvent;
import com.galtaza.demo2.fragments.donotdisturb.DoNotDisturbFragment;

import org.greenrobot.eventbus.Subscribe;

public class DoNotDisturbPluginController extends AnimatingFragmentPluginController<ShowDoNotDisturbEvent, DoNotDisturbFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.do_not_disturb_label);
    }

    /**
     * The user info is forwarded as is. Whatever the event holds, including null, reaches the
     * fragment.
     */
    @Override
    protected DoNotDisturbFragment createFragment(ShowDoNotDisturbEvent event) {
        return DoNotDisturbFragment.newInstance(event.getUserInfo());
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
    public void onEvent(ShowDoNotDisturbEvent event) {
        super.onEvent(event);
    }
}
