/*
 * Shows the log download instructions when a ShowLogInstructionEvent is posted on EventBus. The
 * event's device type is handed to the fragment. The base controller gets the
 * overlay-without-bottom-tab mode, a fixed title, false for add-action and true for back-stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowLogInstructionEvent;
import com.galtaza.demo2.fragments.log.instruction.LogInstructionFragment;

import org.greenrobot.eventbus.Subscribe;

public class LogInstructionPluginController extends AnimatingFragmentPluginController<ShowLogInstructionEvent, LogInstructionFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.download_log_label);
    }

    @Override
    protected LogInstructionFragment createFragment(ShowLogInstructionEvent event) {
        // Each event builds a new fragment for the device type it carries, so instructions can
        // differ per post.
        return LogInstructionFragment.newInstance(event.getDeviceType());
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
    public void onEvent(ShowLogInstructionEvent event) {
        super.onEvent(event);
    }
}
