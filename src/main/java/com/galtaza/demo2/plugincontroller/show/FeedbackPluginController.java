/*
 * Opens a FeedbackFragment when a ShowFeedbackEvent arrives, passing along the device id that the
 * event marks as preselected. The action bar mode, resource title and true back stack answer are
 * constants, so only that id varies between screens.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowFeedbackEvent;
import com.galtaza.demo2.fragments.feedback.FeedbackFragment;

import org.greenrobot.eventbus.Subscribe;

public class FeedbackPluginController extends AnimatingFragmentPluginController<ShowFeedbackEvent, FeedbackFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.feedback_lbl);
    }

    /**
     * The preselected id is forwarded unchanged. Whatever the event holds, including an empty or
     * null value, decides what the fragment starts with.
     */
    @Override
    protected FeedbackFragment createFragment(ShowFeedbackEvent event) {
        return FeedbackFragment.newInstance(event.getPreSelectedDeviceId());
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
    @Subscribe
    public void onEvent(ShowFeedbackEvent event) {
        super.onEvent(event);
    }
}
