package com.galtaza.demo2.fragments.bottomtab;

/**
 * Screen callbacks that the bottom tab presenter calls from bus events.
 */
public interface BottomTabView {
    void openFriendList();

    void updateTabSelectedItem(int position);
    void updateLiveNotificationBadge();
}
