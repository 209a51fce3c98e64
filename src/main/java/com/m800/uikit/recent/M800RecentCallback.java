/*
 * Groups the adapter's row callbacks and the toolbar listener with the FAB-click and search-icon
 * events, so M800RecentActivity receives all of them as one type.
 */
package com.m800.uikit.recent;

import android.view.MenuItem;
import android.view.View;

import com.m800.uikit.recent.adapter.M800RecentAdapter;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;
import com.m800.uikit.widget.toptoolbar.M800TopToolbarListener;

public interface M800RecentCallback extends M800RecentAdapter.M800RecentAdapterCallback, M800TopToolbarListener {
    void onCreateChatRoomFabClick(View v);
    void onTopToolbarSearchIconClick(M800TopToolbar toolbar, MenuItem menuItem);
}
