/*
 * Offline two-tab version of the bottom tab presenter. A selection posts the offline dashboard or
 * video browser event, then always the offline toolbar event. A tab-position event from the bus
 * moves the view's selected tab.
 */
package com.galtaza.demo2.fragments.bottomtab;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowDashboardOfflineEvent;
import com.galtaza.demo2.events.show.ShowMainOfflineToolbarEvent;
import com.galtaza.demo2.events.show.ShowOfflineTabAtPositionEvent;
import com.galtaza.demo2.events.show.ShowVideoBrowserOfflineEvent;

import org.greenrobot.eventbus.Subscribe;

public class OfflineBottomTabPresenter extends EventListeningPresenter<OfflineBottomTabView> {
    public static final int DASHBOARD_TAB = 0;
    public static final int SCENARIO_TAB = 1;

    /**
     * Any index other than 0 or 1 posts only the offline toolbar event.
     */
    public void bottomTabSelected(int position) {
        switch (position) {
            case DASHBOARD_TAB:
                post(new ShowDashboardOfflineEvent());
                break;
            case SCENARIO_TAB:
                post(new ShowVideoBrowserOfflineEvent());
                break;
            default:
                break;
        }
        post(new ShowMainOfflineToolbarEvent());
    }

    @Subscribe
    public void onShowTabPostionEvent(ShowOfflineTabAtPositionEvent event) {
        int tabPosition = event.getTabPosition();
        view.updateTabSelectedItem(tabPosition);
    }

    @Subscribe
    public void onEvent(Object event) {

    }
}
