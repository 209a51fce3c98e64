/*
 * Shared base for chat room helpers: it keeps the room id, the navigation and call helpers and the
 * hosting activity given to the constructor, and inflates the toolbar menu each subclass picks
 * through getMenuRes. It stores the resulting Menu in mMenu so subclasses can look up items later.
 */
package com.m800.uikit.chatroom.views.chatroomhelper;

import android.view.Menu;

import androidx.annotation.MenuRes;
import androidx.fragment.app.FragmentActivity;

import com.m800.uikit.util.core.M800CallHelper;
import com.m800.uikit.util.core.M800NavigationHelper;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;

public abstract class BaseChatRoomViewHelper implements ChatRoomViewHelper {

    private FragmentActivity activity;
    protected Menu mMenu;

    protected M800NavigationHelper mM800NavigationHelper;
    protected M800CallHelper mM800CallHelper;

    protected String mRoomId;

    public BaseChatRoomViewHelper(String roomId,
                                  M800NavigationHelper m800NavigationHelper,
                                  M800CallHelper m800CallHelper,
                                  FragmentActivity activity) {
        mRoomId = roomId;
        this.activity = activity;
        mM800NavigationHelper = m800NavigationHelper;
        mM800CallHelper = m800CallHelper;
    }

    protected FragmentActivity getActivity() {
        return activity;
    }

    protected M800NavigationHelper getNavigationHelper() {
        return mM800NavigationHelper;
    }

    @MenuRes
    protected abstract int getMenuRes();

    @Override
    public void inflateToolbarMenu(M800TopToolbar toolbar) {
        // The menu is inflated before it is read back, so mMenu stays unset until this method has
        // run.
        toolbar.inflateMenu(getMenuRes());
        mMenu = toolbar.getMenu();
    }
}
