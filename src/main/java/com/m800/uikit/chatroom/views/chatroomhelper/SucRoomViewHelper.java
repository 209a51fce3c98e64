/*
 * Chat room helper for one-to-one rooms: it reads the other user's JID from the bundle, inflates
 * the single-chat menu, and keeps its call, video call and end call items in line with whether a
 * call with that user is active. It registers itself as a call session listener when constructed,
 * so each call start or end re-queries the call state and refreshes those items. That refresh
 * needs mMenu, which is set only once inflateToolbarMenu has run. The profile dialog offers
 * viewing the tapped user's profile or calling them.
 */
package com.m800.uikit.chatroom.views.chatroomhelper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.m800.sdk.call.IM800CallSession;
import com.m800.uikit.R;
import com.m800.uikit.chatroom.presentation.M800ChatRoomPresenter;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.util.DialogUtils;
import com.m800.uikit.util.core.M800CallHelper;
import com.m800.uikit.util.core.M800CallSessionUtils;
import com.m800.uikit.util.core.M800NavigationHelper;
import com.m800.uikit.util.toaster.ToastUtils;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SucRoomViewHelper extends BaseChatRoomViewHelper implements M800CallSessionUtils.CallSessionListener {

    private String userJid;

    public SucRoomViewHelper(String roomId, Bundle savedInstanceState, M800NavigationHelper m800NavigationHelper, M800CallHelper m800CallHelper, FragmentActivity fragmentActivity) {
        super(roomId, m800NavigationHelper, m800CallHelper, fragmentActivity);
        // The JID comes from the EXTRA_CHAT_ROOM_USER_JID entry of the passed bundle and drives
        // the profile page and every call state check.
        userJid = savedInstanceState.getString("EXTRA_CHAT_ROOM_USER_JID");

        mM800CallHelper.getCallSessionUtils().addCallSessionListener(this);
    }

    /**
     * Shows exactly one set of call controls. When isInCall is true, only end call is visible and
     * enabled; otherwise call is, and video call is too if video calling is enabled. For example,
     * with no call active and video disabled, only the call item shows.
     */
    private void updateCallMenuItems(boolean isInCall) {
        boolean isVideoCallEnabled = mM800CallHelper.isVideoCallEnabled();

        MenuItem callMenu = mMenu.findItem(R.id.menu_item_call);
        MenuItem videoCallMenu = mMenu.findItem(R.id.menu_item_video_call);
        MenuItem endCallMenu = mMenu.findItem(R.id.menu_item_end_call);

        callMenu.setEnabled(!isInCall);
        videoCallMenu.setEnabled(isVideoCallEnabled && !isInCall);
        endCallMenu.setEnabled(isInCall);

        callMenu.setVisible(!isInCall);
        videoCallMenu.setVisible(isVideoCallEnabled && !isInCall);
        endCallMenu.setVisible(isInCall);
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_single_chatroom_fragment;
    }

    @Override
    public void inflateToolbarMenu(M800TopToolbar toolbar) {
        // The base method must run first so that mMenu exists before the items are looked up.
        super.inflateToolbarMenu(toolbar);
        updateCallMenuItems(mM800CallHelper.getCallSessionUtils().isInCall(userJid));
    }

    @Override
    public void launchProfilePage() {
        getNavigationHelper().launchSucProfileActivity(getActivity(), userJid);
    }

    // region - CallSessionListener
    @Override
    public void onCallStarted(IM800CallSession iM800CallSession) {
        // Re-queries the state for this room's user rather than using the session argument.
        updateCallMenuItems(mM800CallHelper.getCallSessionUtils().isInCall(userJid));
    }

    @Override
    public void onCallTerminated(IM800CallSession iM800CallSession) {
        updateCallMenuItems(mM800CallHelper.getCallSessionUtils().isInCall(userJid));
    }
    // endregion

    @Override
    public void showProfileDialog(final Context context, final UserProfile userProfile, final DialogUtils dialogUtils, ToastUtils toastUtils, final M800ChatRoomPresenter presenter) {
        // Two entries, mapped to cases 0 and 1 below by list position.
        List<String> menuList = new ArrayList<String>(Arrays.asList(
                context.getString(R.string.uikit_view_profile),
                context.getString(R.string.uikit_free_call)));
        dialogUtils.showSingleLevelMenuDialog(userProfile.getName(), menuList.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        getNavigationHelper().launchSucProfileActivity(getActivity(), userProfile.getJID());
                        break;
                    }
                    case 1: {
                        presenter.startOneToOneOnnetCall(userProfile.getJID(), mM800CallHelper);
                        break;
                    }
                    case 2: {
                        dialogUtils.showElvavoOutDialogWithPhoneNumbers(userProfile.getNativeContact(), mM800CallHelper);
                        break;
                    }
                }
            }
        });
    }
}
