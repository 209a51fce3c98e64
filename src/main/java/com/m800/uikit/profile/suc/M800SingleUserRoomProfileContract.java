/*
 * Defines the two sides of the single-user profile screen. The view renders the profile, block
 * status, presence and report results, and the presenter loads the profile and carries out block,
 * report, call, clear-messages and navigation actions.
 */
package com.m800.uikit.profile.suc;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.m800.uikit.UIKitPresenter;
import com.m800.uikit.util.core.M800CallHelper;

public interface M800SingleUserRoomProfileContract {
  interface View {

    void showError(String errorMessage);

    void showUserProfile();

    void updateBlockStatus();

    void updateReportSuccess();

    void updateReportFailed();

    void updatePresence();

    void goToUserInfoActivity();
  }

  interface Presenter extends UIKitPresenter<View> {

    void loadUsersProfile();

    void changeBlockStatus();

    /**
     * The parameter is null when the user submitted the report with no text.
     */
    void reportContact(@Nullable String reportContact);

    void makeOnNetAudioCall(String contactJid, M800CallHelper callHelper);

    void makeOnNetVideoCall(String contactJid, M800CallHelper callHelper);

    void makeOffNetAudioCall(String contactJid, M800CallHelper callHelper);

    void clearMessages();

    void clickOnUserRow();

    void changeProfileImage(Bitmap profileImage);
  }
}
