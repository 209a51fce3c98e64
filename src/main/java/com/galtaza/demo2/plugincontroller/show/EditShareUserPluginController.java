/*
 * Opens an EditShareUserFragment for the user identified by the email address in a
 * ShowEditShareUserEvent. The screen uses the overlay mode without the bottom tab, takes its title
 * from a string resource, and is reported as belonging on the back stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.dialogs.sharing.EditShareUserFragment;
import com.galtaza.demo2.events.show.ShowEditShareUserEvent;

import org.greenrobot.eventbus.Subscribe;

public class EditShareUserPluginController extends AnimatingFragmentPluginController<ShowEditShareUserEvent, EditShareUserFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.edit_friend_label);
    }

    /**
     * The email is the only value passed to the fragment. The event itself is not kept by this
     * controller.
     */
    @Override
    protected EditShareUserFragment createFragment(ShowEditShareUserEvent event) {
        return EditShareUserFragment.newInstance(event.getEmail());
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
    public void onEvent(ShowEditShareUserEvent event) {
        super.onEvent(event);
    }
}
