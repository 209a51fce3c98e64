package com.galtaza.demo2.plugincontroller.show;

import com.galtaza.demo2.base.fragment.AnimatingOfflineFragmentPluginController;
import com.galtaza.demo2.events.show.ShowOfflineBottomTabEvent;
import com.galtaza.demo2.fragments.bottomtab.OfflineBottomTabFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the bottom tabs of the offline main screen (MainOfflineActivity puts them in their own
 * container). Its first tab, selected as it shows, opens the offline dashboard.
 */
public class OfflineBottomTabPluginController
        extends AnimatingOfflineFragmentPluginController<ShowOfflineBottomTabEvent, OfflineBottomTabFragment> {

    @Override
    protected OfflineBottomTabFragment createFragment(ShowOfflineBottomTabEvent event) {
        return OfflineBottomTabFragment.newInstance();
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
    public void onEvent(ShowOfflineBottomTabEvent event) {
        super.onEvent(event);
    }
}
