/*
 * Turns bottom tab selections into bus events and relays bus events back to the attached
 * BottomTabView. A tab index picks one screen event, and every selection also posts the main
 * toolbar event. Subscribers forward friend-list, tab-position and unread-badge events to the
 * view. The tab-position and badge handlers do nothing while no view is attached.
 */
package com.galtaza.demo2.fragments.bottomtab;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.UpdateLiveNotificationUnreadEvent;
import com.galtaza.demo2.events.show.ShowFriendListEvent;
import com.galtaza.demo2.events.show.ShowHomeDevicesEvent;
import com.galtaza.demo2.events.show.ShowHomeEventEvent;
import com.galtaza.demo2.events.show.ShowMainToolbarEvent;
import com.galtaza.demo2.events.show.ShowTabAtPositionEvent;
import com.galtaza.demo2.events.show.ShowVideoBrowserEvent;

import org.greenrobot.eventbus.Subscribe;

public class BottomTabPresenter extends EventListeningPresenter<BottomTabView> {
    public static final int DASHBOARD_TAB = 0;
    public static final int SCENARIO_TAB = 1;
    public static final int EVENT_TAB = 2;

    /**
     * Index 1 (SCENARIO_TAB) posts the video browser event. An index outside 0 to 2 posts no
     * screen event but still posts the toolbar event; for example, position 5 only shows the main
     * toolbar.
     */
    public void bottomTabSelected(int position) {
        switch (position) {
            case DASHBOARD_TAB:
                post(new ShowHomeDevicesEvent());
                break;
            case EVENT_TAB:
                post(new ShowHomeEventEvent());
                break;
            case SCENARIO_TAB:
                post(new ShowVideoBrowserEvent());
                break;
            default:
                break;
        }
        post(new ShowMainToolbarEvent());
    }

    @Override
    public void start(BottomTabView view) {
        super.start(view);
    }

    @Subscribe
    public void onShowFriendListEvent(ShowFriendListEvent event) {
        view.openFriendList();
    }

    @Subscribe
    public void onShowTabPostionEvent(ShowTabAtPositionEvent event) {
        if (view != null) {
            int tabPosition = event.getTabPosition();
            view.updateTabSelectedItem(tabPosition);
        }
    }

    @Subscribe
    public
    void onEvent(UpdateLiveNotificationUnreadEvent event) {
        if(view!=null) {
            view.updateLiveNotificationBadge();
        }
    }
}
