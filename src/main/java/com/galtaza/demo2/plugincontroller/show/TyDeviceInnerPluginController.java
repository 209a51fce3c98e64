/*
 * Opens the live device screen for the DeviceBean in a ShowTyDeviceInnerEvent. The device name
 * becomes the action-bar title, and a p2pType value is read from the device's skills map before
 * the device id, that p2p type and the push flag are handed to the fragment.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyDeviceInnerEvent;
import com.tuya.smart.android.demo.live.TyDeviceInnerFragment;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class TyDeviceInnerPluginController extends AnimatingFragmentPluginController<ShowTyDeviceInnerEvent, TyDeviceInnerFragment> {

    /**
     * Set by createFragment from the device name, so createActionBarTitle returns null until
     * createFragment has run, and each new event overwrites it.
     */
    private String actionBarTitle;

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return actionBarTitle;
    }

    @Override
    protected TyDeviceInnerFragment createFragment(ShowTyDeviceInnerEvent event) {
        // The event must carry a device, because a null DeviceBean throws NullPointerException at
        // the getName call.
        DeviceBean deviceBean = event.getDevice();

        actionBarTitle = deviceBean.getName();

        Map<String, Object> skills = deviceBean.getSkills();

        // Stays -1 when the device has no skills map, the map is empty, or it has no numeric "p2pType" entry.
        int p2pType = -1;
        if (skills != null && skills.size() != 0) {
            // Only a numeric "p2pType" entry is used; its int value is taken.
            Object p2pTypeValue = skills.get("p2pType");
            if (p2pTypeValue instanceof Number) {
                p2pType = ((Number) p2pTypeValue).intValue();
            }
        }
        // Example: skills {"p2pType": 2L} gives 2 through Number.intValue, while {"p2pType": "2"}
        // leaves -1 because a String is not a Number.
        return TyDeviceInnerFragment.newInstance(deviceBean.getDevId(), p2pType, event.isStartFromPush());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyDeviceInnerEvent event) {
        super.onEvent(event);
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }
}
