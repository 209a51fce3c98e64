package com.m800.uikit.chatroom.views.chatroomhelper;

import android.content.Context;

import com.m800.uikit.chatroom.presentation.M800ChatRoomPresenter;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.util.DialogUtils;
import com.m800.uikit.util.toaster.ToastUtils;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;

/**
 * There is one implementation per room kind: single user, multi user and system. The chat room
 * screen calls through this interface without knowing which kind it has.
 */
public interface ChatRoomViewHelper {

    /**
     * inflate menu to toolbar, when we're sure that we need a menu in chat room's toolbar.
     *
     * @param toolbar toolbar which we will inflate the menu against.
     */
    void inflateToolbarMenu(M800TopToolbar toolbar);

    /**
     * launch single user / mucRoom's profile page
     * all profile page launches are handled by this method.
     */
    void launchProfilePage();

    /**
     * show profile icon click dialog, when user click on other user's profile icon.
     *
     * @param context     context where we will display the dialog
     * @param userProfile user profile object
     * @param dialogUtils dialog utils for dialog display
     * @param toastUtils toast utils for toast display
     * @param presenter chat room presenter for call actions in dialog
     */
    void showProfileDialog(Context context, UserProfile userProfile, DialogUtils dialogUtils, ToastUtils toastUtils, M800ChatRoomPresenter presenter);
}
