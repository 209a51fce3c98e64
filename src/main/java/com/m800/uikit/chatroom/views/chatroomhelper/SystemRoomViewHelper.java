/*
 * Chat room helper for system rooms whose three methods all do nothing: no toolbar menu is
 * inflated, no profile page opens and no profile dialog appears.
 */
package com.m800.uikit.chatroom.views.chatroomhelper;

import android.content.Context;

import com.m800.uikit.chatroom.presentation.M800ChatRoomPresenter;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.util.DialogUtils;
import com.m800.uikit.util.toaster.ToastUtils;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;

public class SystemRoomViewHelper implements ChatRoomViewHelper {

    /**
     * Leaves the toolbar exactly as passed in.
     */
    @Override
    public void inflateToolbarMenu(M800TopToolbar toolbar) {

    }

    @Override
    public void launchProfilePage() {

    }

    @Override
    public void showProfileDialog(Context context, UserProfile userProfile, DialogUtils dialogUtils, ToastUtils toastUtils, M800ChatRoomPresenter presenter) {

    }

}
