/*
 * Shows ScanFragment when ShowScanBarcodeEvent is posted, using the overlay action bar without
 * bottom tab and back-stack use. The base controller receives the event through the handler below.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.dialogs.sharing.ScanFragment;
import com.galtaza.demo2.events.show.ShowScanBarcodeEvent;

import org.greenrobot.eventbus.Subscribe;

public class ScanBarcodePluginController extends AnimatingFragmentPluginController<ShowScanBarcodeEvent, ScanFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    /**
     * The title is the literal "Scan" rather than a string resource, so it is not affected by
     * localized resources.
     */
    @Override
    protected String createActionBarTitle() {
        return "Scan";
    }

    /**
     * The fragment takes no arguments; the event only triggers it.
     */
    @Override
    protected ScanFragment createFragment(ShowScanBarcodeEvent event) {
        return ScanFragment.newInstance();
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Subscribe
    @Override
    public void onEvent(ShowScanBarcodeEvent event) {
        super.onEvent(event);
    }
}
