/*
 * Contract the settings fragment implements so its presenter can push user info into it.
 */
package com.galtaza.demo2.fragments.setting;

import com.galtaza.demo2.models.responses.UserInfo;

public interface AccountSettingOfflineView {
    void showLoading(boolean isShow);
    void updateUserInfo(UserInfo info);

    void showToast(String message);
    void showSnackBar(String message);
}
