package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.dialogs.termofservice.TermsAndConditionsFragment;
import com.galtaza.demo2.events.show.ShowTermAndConditionEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the terms the signed-in user has to accept (MainPresenter posts the event when the user's
 * accepted terms are older than the current ones). The terms fragment is a dialog fragment, which
 * the main screen shows over its screens (the start's dashboard goes in beneath it); it is left
 * only by accepting or by signing out.
 */
public class TermsAndConditionsPluginController extends AnimatingFragmentPluginController<ShowTermAndConditionEvent, TermsAndConditionsFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.FULL_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.term_and_condition_label);
    }

    @Override
    protected TermsAndConditionsFragment createFragment(ShowTermAndConditionEvent event) {
        return TermsAndConditionsFragment.newInstance(event.getTncInfo());
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return false;
    }

    @Override
    @Subscribe
    public void onEvent(ShowTermAndConditionEvent event) {
        super.onEvent(event);
    }
}
