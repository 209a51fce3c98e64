/*
 * Settings view contract with user info plus a from-login flag, item reload, loading state and
 * messages.
 */
package com.galtaza.demo2.fragments.setting;

import com.galtaza.demo2.models.responses.UserInfo;

public interface AccountSettingView {
    void showLoading(boolean isShow);
    void updateUserInfo(UserInfo info, boolean fromLogin);
    void reloadItems();

    void showToast(String message);
    void showSnackBar(String message);
}
