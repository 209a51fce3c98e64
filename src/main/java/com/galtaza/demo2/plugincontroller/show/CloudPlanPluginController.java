/*
 * Shows the cloud plan fragment on a ShowCloudPlanEvent, under the manage-cloud-storage title and
 * with an overlay action bar without bottom tabs. The shared AnimatingFragmentPluginController
 * logic creates and animates the fragment, and nothing from the event is used here.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowCloudPlanEvent;
import com.galtaza.demo2.fragments.cloudplan.CloudPlanFragment;

import org.greenrobot.eventbus.Subscribe;

public class CloudPlanPluginController extends AnimatingFragmentPluginController<ShowCloudPlanEvent, CloudPlanFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.manage_cloud_storage_setting_label);
    }

    @Override
    protected CloudPlanFragment createFragment(ShowCloudPlanEvent event) {
        return CloudPlanFragment.newInstance();
    }

    /**
     * Subscribes for this event type and defers to the base class.
     */
    @Override
    @Subscribe
    public void onEvent(ShowCloudPlanEvent event) {
        super.onEvent(event);
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    /**
     * The back-stack flag is true for this screen.
     */
    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }
}
