/*
 * Presents the battery instruction fragment, under the preparing-for-setup title, when a
 * ShowCherishBatteryInstructionEvent arrives. AnimatingFragmentPluginController handles display
 * and animation. This subclass fixes an overlay action bar without bottom tabs and a fragment that
 * needs no event data.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowCherishBatteryInstructionEvent;
import com.galtaza.demo2.fragments.setup.instruction.CherishBatteryInstructionFragment;

import org.greenrobot.eventbus.Subscribe;

public class CherishBatteryInstructionPluginController
        extends AnimatingFragmentPluginController<ShowCherishBatteryInstructionEvent, CherishBatteryInstructionFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.preparing_for_setup_label);
    }

    @Override
    protected CherishBatteryInstructionFragment createFragment(ShowCherishBatteryInstructionEvent event) {
        return CherishBatteryInstructionFragment.newInstance();
    }

    @Override
    @Subscribe
    public void onEvent(ShowCherishBatteryInstructionEvent event) {
        super.onEvent(event);
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    /**
     * Requests a back-stack entry from the base class.
     */
    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }
}
