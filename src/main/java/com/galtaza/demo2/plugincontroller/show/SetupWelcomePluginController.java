/*
 * Answers a ShowSetupWelcomeEvent with a SetupWelcomeFragment that takes nothing from the event.
 * The title is the setup_welcome_title string, and the screen is added to the back stack in
 * overlay mode without the bottom tab.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.fragments.setup.welcome.SetupWelcomeFragment;

import org.greenrobot.eventbus.Subscribe;

public class SetupWelcomePluginController extends AnimatingFragmentPluginController<ShowSetupWelcomeEvent, SetupWelcomeFragment> {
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
        // Resolved fresh on each call rather than cached, so it does not depend on createFragment
        // having run.
        return AndroidApplication.getStringResource(R.string.setup_welcome_title);
    }

    @Override
    protected SetupWelcomeFragment createFragment(ShowSetupWelcomeEvent event) {
        return SetupWelcomeFragment.newInstance();
    }

    @Subscribe
    @Override
    public void onEvent(ShowSetupWelcomeEvent event) {
        super.onEvent(event);
    }
}
