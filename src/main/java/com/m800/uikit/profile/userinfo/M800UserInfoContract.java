/*
 * Pairs a presenter that loads one user's profile with a view that displays it.
 */
package com.m800.uikit.profile.userinfo;

import com.m800.uikit.UIKitPresenter;
import com.m800.uikit.model.UserProfile;

public interface M800UserInfoContract {
    interface Presenter extends UIKitPresenter<View> {
        void loadUserProfile();
    }

    interface View {
        void showUserProfile(UserProfile profile);
    }
}
