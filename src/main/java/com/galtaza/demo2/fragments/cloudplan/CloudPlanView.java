/*
 * Callbacks the cloud-plan presenter uses to drive its screen: refresh and loading indicators,
 * failure dialogs, the device list with selected ids, and the outcome of a plan update.
 */
package com.galtaza.demo2.fragments.cloudplan;

import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.UserCloudPlan;

import java.util.List;

public interface CloudPlanView {
    void clearViews();
    void showRefreshing(boolean show);
    void showLoading(boolean show);
    void showLoadPlanFailedDialog(String message);
    void updateUserSubPlanFailed(String message);
    void updateUserSubPlanSuccess(UserCloudPlan currentPlan);
    void showToast(String message);
    void updateSubPlanInfo(List<String> selectedDeviceIdList, UserCloudPlan cloudPlan);
    void showListDevices(List<Device> deviceList, List<String> selectedDeviceIdList);
}
