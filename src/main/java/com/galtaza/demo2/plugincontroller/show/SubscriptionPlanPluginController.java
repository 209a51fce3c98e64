/*
 * Answers a ShowSubscriptionPlanEvent with a SubscriptionPlanFragment that takes no arguments. The
 * title is the subscription cloud setting string, and the screen is added to the back stack in
 * overlay mode without the bottom tab.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowSubscriptionPlanEvent;
import com.galtaza.demo2.fragments.cloudplan.SubscriptionPlanFragment;

import org.greenrobot.eventbus.Subscribe;

public class SubscriptionPlanPluginController extends AnimatingFragmentPluginController<ShowSubscriptionPlanEvent, SubscriptionPlanFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected String createActionBarTitle() {
        // Resolved from resources on every call, with no cached state.
        return AndroidApplication.getStringResource(R.string.subscription_cloud_setting_label);
    }

    @Override
    protected SubscriptionPlanFragment createFragment(ShowSubscriptionPlanEvent event) {
        // The event carries nothing this controller reads, so the fragment is built the same way
        // each time.
        return SubscriptionPlanFragment.newInstance();
    }

    @Subscribe
    @Override
    public void onEvent(ShowSubscriptionPlanEvent event) {
        super.onEvent(event);
    }
}
