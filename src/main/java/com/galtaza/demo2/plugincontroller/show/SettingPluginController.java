/*
 * Answers ShowSettingEvent posts by passing them to the inherited handler. It gives that handler a
 * new SettingFragment, the overlay mode without bottom tabs and the settings title from string
 * resources.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowSettingEvent;
import com.galtaza.demo2.fragments.setting.SettingFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the app settings screen (from the drawer menu or a device screen). The event carries no
 * data.
 */
public class SettingPluginController extends AnimatingFragmentPluginController<ShowSettingEvent, SettingFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.setting_label);
    }

    @Override
    protected SettingFragment createFragment(ShowSettingEvent event) {
        // Since the event carries nothing, each show builds a fresh fragment without arguments.
        return SettingFragment.newInstance();
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        // True here, while the tab controllers such as the events tab return false, so the
        // settings screen asks to be put on the back stack.
        return true;
    }

    @Override
    @Subscribe
    public void onEvent(ShowSettingEvent event) {
        super.onEvent(event);
    }
}
