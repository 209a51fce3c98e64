/*
 * Shows the camera settings fragment when a ShowCameraSettingEvent is posted on EventBus. It gives
 * the base controller a fixed string-resource title, the overlay-without-bottom-tab action bar
 * mode and a back-stack entry. Nothing in the event is used here, and each show builds a fresh
 * fragment.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowCameraSettingEvent;
import com.galtaza.demo2.fragments.camerasetting.CameraSettingFragment;

import org.greenrobot.eventbus.Subscribe;

public class CameraSettingPluginController extends AnimatingFragmentPluginController<ShowCameraSettingEvent, CameraSettingFragment> {
    @Subscribe
    @Override
    public void onEvent(ShowCameraSettingEvent event) {
        super.onEvent(event);
    }

    @Override
    protected String createActionBarTitle() {
        return AppApplication.getStringResource(R.string.device_setting_label);
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        // True, so back navigation can pop this screen and return to the one before it.
        return true;
    }

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected CameraSettingFragment createFragment(ShowCameraSettingEvent event) {
        return CameraSettingFragment.newInstance();
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }
}
