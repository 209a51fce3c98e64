/*
 * Callbacks the presenter uses to drive the share-user screen: loading state, toast messages, load
 * failure and the new user list.
 */
package com.galtaza.demo2.dialogs.sharing;

import java.util.List;

public interface GrantAccessView {
    void showLoading(boolean isLoading);
    void showToast(String error);
    void onLoadShareUserListFailed();
    void updateShareUserList(List<GrantAccessItem> accountShares);
}
