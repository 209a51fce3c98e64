/*
 * Callbacks the presenter uses to drive the login history screen: list, loading and refreshing
 * indicators, toasts and load failure.
 */
package com.galtaza.demo2.fragments.loginaccess;

import com.galtaza.demo2.models.responses.LoginAccessInfo;

import java.util.List;

public interface LoginAccessHistoryView {

    void showLoginAccessHistory(List<LoginAccessInfo> accessInfos);

    void showLoading(boolean show);

    void showRefreshing(boolean show);

    void showToast(String message);

    void onGetLoginAccessHistoryFailed(String errorMessage);

}
