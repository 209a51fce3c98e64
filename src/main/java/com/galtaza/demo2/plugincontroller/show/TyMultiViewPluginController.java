/*
 * Opens the multi-view live screen for the DeviceBean in a ShowTyMultiViewEvent. The device name
 * becomes the action-bar title, and the device id, a p2pType read from the skills map and the push
 * flag are passed to the fragment.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyMultiViewEvent;
import com.tuya.smart.android.demo.live.TyMultiViewFragment;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class TyMultiViewPluginController extends AnimatingFragmentPluginController<ShowTyMultiViewEvent, TyMultiViewFragment> {

    /**
     * Set from the device name inside createFragment and null until then.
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
    protected TyMultiViewFragment createFragment(ShowTyMultiViewEvent event) {
        DeviceBean deviceBean = event.getDevice();

        actionBarTitle = deviceBean.getName();

        Map<String, Object> skills = deviceBean.getSkills();

        // -1 is passed when the skills map is null, is empty or has no non-null "p2pType" entry.
        int p2pType = -1;
        if (skills != null && skills.size() != 0 && skills.get("p2pType") != null) {
            // The cast unboxes through Integer, so the stored value has to be an Integer, and a
            // Long or Double raises ClassCastException. TyDeviceInnerPluginController instead
            // accepts any Number.
            p2pType = (int) skills.get("p2pType");
        }
        return TyMultiViewFragment.newInstance(deviceBean.getDevId(), p2pType, event.isStartFromPush());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyMultiViewEvent event) {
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
