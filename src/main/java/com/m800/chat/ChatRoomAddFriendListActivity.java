/*
 * Extends the recent-chats screen with an "add Friend" toolbar item that opens the
 * find-user-by-number screen.
 */
package com.m800.chat;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.m800.contact.demo.ApiItem;
import com.m800.contact.demo.ContactApiDemoFindUserByNumFromServerActivity;
import com.m800.uikit.recent.M800RecentActivity;

public class ChatRoomAddFriendListActivity extends M800RecentActivity {

    private void openSearchByNumber() {
        ContactApiDemoFindUserByNumFromServerActivity.launch(this, ApiItem.SearchByNum_Server);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onM800Created(@Nullable Bundle savedInstanceState) {
        super.onM800Created(savedInstanceState);

        Menu menu = getTopToolbar().getMenu();
        // Adds the item with group 1, item id 2 and order 200; onMenuItemClick matches on id 2.
        menu.add(1, 2, 200, "add Friend");
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any other item falls through to the parent's handling.
        if (item.getItemId() == 2) {
            openSearchByNumber();
            return true;
        } else {
            return super.onMenuItemClick(item);
        }
    }
}
