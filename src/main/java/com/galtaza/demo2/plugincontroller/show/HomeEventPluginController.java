/*
 * Handles each ShowHomeEventEvent posted on the EventBus by passing it to the inherited handler.
 * For that base class it supplies a new EventFragment, the HOME_MODE action bar, the events title
 * from string resources, and false for both the add action and the back stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowHomeEventEvent;
import com.galtaza.demo2.fragments.homeevent.EventFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the events tab (EventFragment, the events of all devices) in HOME_MODE. Like the other
 * tabs it is not kept on the back stack.
 */
public class HomeEventPluginController extends AnimatingFragmentPluginController<ShowHomeEventEvent, EventFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.HOME_MODE;
    }

    @Override
    protected EventFragment createFragment(ShowHomeEventEvent event) {
        return EventFragment.newInstance();
    }

    @Override
    protected String createActionBarTitle() {
        // The title is looked up in string resources on each call rather than stored in a field.
        return AndroidApplication.getStringResource(R.string.events_label);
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
    public void onEvent(ShowHomeEventEvent event) {
        super.onEvent(event);
    }
}
