/*
 * Opens a GraphFragment for the device in a ShowGraphDeviceEvent and titles it with a resource
 * label followed by that device's name in parentheses. createFragment saves the name in a field
 * that createActionBarTitle reads, so the title is correct only if the fragment is created first.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowGraphDeviceEvent;
import com.galtaza.demo2.fragments.graph.GraphFragment;

import org.greenrobot.eventbus.Subscribe;

public class DeviceGraphPluginContrller extends AnimatingFragmentPluginController<
        ShowGraphDeviceEvent, GraphFragment> {
    /**
     * Written by createFragment and read by createActionBarTitle. It stays null until the first
     * event is handled.
     */
    String deviceName;

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    /**
     * Java string concatenation turns a null name into the text null. For example, a label of
     * Graph and a device named Cam1 give Graph (Cam1).
     */
    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.graph_label) + " (" + deviceName + ")";
    }

    /**
     * The event must carry a device, because getName is called on it with no null check.
     */
    @Override
    protected GraphFragment createFragment(ShowGraphDeviceEvent event) {
        this.deviceName = event.getDevice().getName();
        return GraphFragment.newInstance(event.getDevice());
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
    public void onEvent(ShowGraphDeviceEvent event) {
        super.onEvent(event);
    }
}
