/*
 * Callbacks a sharing screen implements to show loading state, toast messages, share and remove
 * results, and the refreshed list of share users.
 */
package com.galtaza.demo2.dialogs.sharing;

import com.galtaza.demo2.models.responses.ShareUserInfo;

import java.util.List;

public interface ShareDeviceView {
    void showLoading(boolean isLoading);

    void showToast(String message);

    void onShareUserSuccess();

    void onLoadShareUserListFailed();

    void updateShareUserList(List<ShareUserInfo> shareUserInfoList);

    void onRemoveUserSuccess();
}
