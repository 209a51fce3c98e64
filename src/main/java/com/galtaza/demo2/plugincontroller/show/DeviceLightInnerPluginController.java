/*
 * Shows the light detail fragment for the event's device id when a ShowDeviceLightInnerEvent is
 * posted on EventBus. It uses an overlay action bar without the bottom tab and adds the fragment
 * to the back stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowDeviceLightInnerEvent;
import com.galtaza.demo2.fragments.deviceinner.light.LightInnerFragment;

import org.greenrobot.eventbus.Subscribe;

public class DeviceLightInnerPluginController extends AnimatingFragmentPluginController<ShowDeviceLightInnerEvent, LightInnerFragment> {

    /**
     * Assigned a fixed literal in createFragment; createActionBarTitle returns null until then.
     */
    private String title;

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected LightInnerFragment createFragment(ShowDeviceLightInnerEvent event) {
        title = "Smart Buib";
        return LightInnerFragment.newInstance(event.getDeviceId());
    }

    @Subscribe
    @Override
    public void onEvent(ShowDeviceLightInnerEvent event) {
        super.onEvent(event);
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
    protected String createActionBarTitle() {
        return title;
    }
}
