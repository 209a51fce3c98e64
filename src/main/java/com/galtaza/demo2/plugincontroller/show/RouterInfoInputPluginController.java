/*
 * Shows RouterInfoInputFragment when ShowRouterInfoInputEvent is posted. The event is forwarded to
 * the base controller, which uses the overrides for the fragment, the overlay action bar without
 * bottom tab, the router-detail title, no add action and back-stack use.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowRouterInfoInputEvent;
import com.galtaza.demo2.fragments.setup.fail.RouterInfoInputFragment;

import org.greenrobot.eventbus.Subscribe;

public class RouterInfoInputPluginController extends AnimatingFragmentPluginController<ShowRouterInfoInputEvent, RouterInfoInputFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.router_detail_label);
    }

    /**
     * Passes the event's error code to the fragment; nothing else is read from the event.
     */
    @Override
    protected RouterInfoInputFragment createFragment(ShowRouterInfoInputEvent event) {
        return RouterInfoInputFragment.newInstance(event.getErrorCode());
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    /**
     * Subscribes to the concrete event type, which EventBus requires for delivery, and passes the
     * event to the base class unchanged.
     */
    @Subscribe
    @Override
    public void onEvent(ShowRouterInfoInputEvent event) {
        super.onEvent(event);
    }
}
