/*
 * Shows RepeaterSetupDoneFragment when ShowRepeaterSetupDoneEvent is posted. The event goes
 * through this class's EventBus handler to the base controller, which takes the fragment, overlay
 * action bar without bottom tab, preparing-for-setup title and back-stack setting from the
 * overrides.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowRepeaterSetupDoneEvent;
import com.galtaza.demo2.fragments.setup.finish.RepeaterSetupDoneFragment;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterSetupDonePluginController extends AnimatingFragmentPluginController<ShowRepeaterSetupDoneEvent, RepeaterSetupDoneFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.preparing_for_setup_label);
    }

    /**
     * Builds the completion fragment from the event's device type.
     */
    @Override
    protected RepeaterSetupDoneFragment createFragment(ShowRepeaterSetupDoneEvent event) {
        return RepeaterSetupDoneFragment.newInstance(event.getDeviceType());
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Subscribe
    @Override
    public void onEvent(ShowRepeaterSetupDoneEvent event) {
        super.onEvent(event);
    }
}
