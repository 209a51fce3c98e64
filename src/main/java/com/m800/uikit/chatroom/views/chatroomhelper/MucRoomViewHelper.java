/*
 * Chat room helper for multi-user rooms: it gives the toolbar an empty menu and opens the room's
 * profile by room id. It also shows a per-member dialog whose entries open that member's profile,
 * open a one-to-one chat, start a call through the presenter, or open a phone-number dialog. The
 * tapped entry's list position picks the action, so the entry order and the switch cases must stay
 * in step.
 */
package com.m800.uikit.chatroom.views.chatroomhelper;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.m800.uikit.R;
import com.m800.uikit.chatroom.presentation.M800ChatRoomPresenter;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.util.DialogUtils;
import com.m800.uikit.util.core.M800CallHelper;
import com.m800.uikit.util.core.M800NavigationHelper;
import com.m800.uikit.util.toaster.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MucRoomViewHelper extends BaseChatRoomViewHelper {

    public MucRoomViewHelper(String roomId, M800NavigationHelper m800NavigationHelper, M800CallHelper m800CallHelper, FragmentActivity fragmentActivity) {
        super(roomId, m800NavigationHelper, m800CallHelper, fragmentActivity);
    }

    @Override
    public int getMenuRes() {
        return R.menu.menu_empty;
    }

    @Override
    public void launchProfilePage() {
        getNavigationHelper().launchMucProfileActivity(getActivity(), mRoomId);
    }

    @Override
    public void showProfileDialog(final Context context, final UserProfile userProfile, final DialogUtils dialogUtils, ToastUtils toastUtils, final M800ChatRoomPresenter presenter) {
        // Entries 0 to 2 are always present and match cases 0 to 2 below.
        List<String> menuList = new ArrayList<>(Arrays.asList(
                context.getString(R.string.uikit_view_profile),
                context.getString(R.string.uikit_message),
                context.getString(R.string.uikit_free_call)));
        // The fourth entry, and with it case 3, exists only when the member's native contact has
        // at least one phone number; with none the list has three items.
        if (userProfile.getNativeContact().getPhoneNumbers().size() > 0) {
            menuList.add(context.getString(R.string.uikit_elvavo_out));
        }
        dialogUtils.showSingleLevelMenuDialog(userProfile.getName(), menuList.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the zero-based position of the tapped entry in menuList.
                switch (which) {
                    case 0: {
                        getNavigationHelper().launchSucProfileActivity(getActivity(), userProfile.getJID());
                        break;
                    }
                    case 1: {
                        getNavigationHelper().launchSucRoom(getActivity(), userProfile.getJID());
                        break;
                    }
                    case 2: {
                        // Passes the member's JID and this helper's call helper to the presenter's
                        // startOneToOneOnnetCall.
                        presenter.startOneToOneOnnetCall(userProfile.getJID(), mM800CallHelper);
                        break;
                    }
                    case 3: {
                        dialogUtils.showElvavoOutDialogWithPhoneNumbers(userProfile.getNativeContact(), mM800CallHelper);
                        break;
                    }
                }
            }
        });
    }

}
