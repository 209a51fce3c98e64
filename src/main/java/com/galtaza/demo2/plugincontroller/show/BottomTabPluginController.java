package com.galtaza.demo2.plugincontroller.show;

import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowBottomTabEvent;
import com.galtaza.demo2.fragments.bottomtab.BottomTabFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the bottom tabs of the main screen (MainActivity puts them in their own container). Its
 * first tab, selected as it shows, opens the dashboard.
 */
public class BottomTabPluginController extends AnimatingFragmentPluginController<ShowBottomTabEvent, BottomTabFragment> {

    @Override
    protected BottomTabFragment createFragment(ShowBottomTabEvent event) {
        return BottomTabFragment.newInstance();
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
    public void onEvent(ShowBottomTabEvent event) {
        super.onEvent(event);
    }
}
