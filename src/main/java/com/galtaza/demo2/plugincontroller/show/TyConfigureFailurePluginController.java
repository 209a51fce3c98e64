/*
 * Shows the configuration failure fragment for the event's gateway device id when a
 * ShowTyConfigureFailureEvent is posted. Unlike the other controllers here, it uses the text
 * action bar mode without the bottom tab. Its title comes from a string resource, and the fragment
 * is added to the back stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyConfigureFailureEvent;
import com.tuya.smart.android.demo.config.TyConfigureFailureFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyConfigureFailurePluginController extends AnimatingFragmentPluginController<ShowTyConfigureFailureEvent, TyConfigureFailureFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.TEXT_MODE_WITHOUT_BOTTOM_TAB;
    }

    @Override
    protected TyConfigureFailureFragment createFragment(ShowTyConfigureFailureEvent event) {
        return TyConfigureFailureFragment.newInstance(event.getGwDevId());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyConfigureFailureEvent event) {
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
        return AndroidApplication.getStringResource(R.string.ty_configure_failure_title);
    }
}
