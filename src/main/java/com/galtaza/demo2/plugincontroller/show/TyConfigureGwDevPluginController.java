/*
 * Shows the TyConfigureGwDevFragment when a ShowTyConfigureGwDevEvent is posted, passing the
 * event's bean to the fragment. It uses an overlay action bar without the bottom tab and adds the
 * fragment to the back stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyConfigureGwDevEvent;
import com.tuya.smart.android.demo.config.TyConfigureGwDevFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyConfigureGwDevPluginController extends AnimatingFragmentPluginController<ShowTyConfigureGwDevEvent, TyConfigureGwDevFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected TyConfigureGwDevFragment createFragment(ShowTyConfigureGwDevEvent event) {
        return TyConfigureGwDevFragment.newInstance(event.getHgwBean());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyConfigureGwDevEvent event) {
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
        // Fills the two format arguments of the pairing_step string with the text "3" and "4".
        // Because they are passed as strings, the resource's placeholders must accept strings.
        return AndroidApplication.getStringResource(R.string.pairing_step, String.valueOf(3), String.valueOf(4));
    }
}
