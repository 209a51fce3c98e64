/*
 * Opens the add-share-user fragment whenever a ShowAddShareUserEvent is posted.
 * AnimatingFragmentPluginController runs the display, and this subclass supplies an overlay action
 * bar without bottom tabs, a localized title, and a fragment built from the event's device id and
 * share type.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.dialogs.sharing.AddShareUserFragment;
import com.galtaza.demo2.events.show.ShowAddShareUserEvent;

import org.greenrobot.eventbus.Subscribe;

public class AddShareUserPluginController extends AnimatingFragmentPluginController<ShowAddShareUserEvent, AddShareUserFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.add_friend_label);
    }

    @Override
    protected AddShareUserFragment createFragment(ShowAddShareUserEvent event) {
        return AddShareUserFragment.newInstance(event.getDeviceId(), event.getTypeShare());
    }

    @Override
    @Subscribe
    public void onEvent(ShowAddShareUserEvent event) {
        super.onEvent(event);
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    /**
     * Asks the base class to put this screen on the back stack.
     */
    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }
}
