/*
 * Callbacks SubscriptionPlanPresenter uses to toggle indicators, report load failures and show one
 * plan's details.
 */
package com.galtaza.demo2.fragments.cloudplan;

public interface SubscriptionPlanView {
    void showRefreshing(boolean show);
    void showLoading(boolean show);
    void showLoadCloudPlanFailedDialog(String message);
    void showToast(String message);

    void showPlanInfo(String title, String retensionText, int maxlinkedDevice, String nextPaymentInfoText);

}
