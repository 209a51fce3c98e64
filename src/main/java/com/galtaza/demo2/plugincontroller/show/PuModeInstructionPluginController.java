/*
 * Shows PuModeInstructionFragment when a ShowPuModeInstructionEvent is posted. The base controller
 * receives the event, and these overrides supply the fragment, the overlay action bar without
 * bottom tab, the preparing-for-setup title and back-stack use.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowPuModeInstructionEvent;
import com.galtaza.demo2.fragments.setup.instruction.PuModeInstructionFragment;

import org.greenrobot.eventbus.Subscribe;

public class PuModeInstructionPluginController extends AnimatingFragmentPluginController<ShowPuModeInstructionEvent, PuModeInstructionFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.preparing_for_setup_label);
    }

    /**
     * Passes the event's device type and PuDataEntry straight into the fragment factory, giving a
     * new fragment per event.
     */
    @Override
    protected PuModeInstructionFragment createFragment(ShowPuModeInstructionEvent event) {
        return PuModeInstructionFragment.newInstance(event.getDeviceType(), event.getPuDataEntry());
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
    public void onEvent(ShowPuModeInstructionEvent event) {
        super.onEvent(event);
    }
}
