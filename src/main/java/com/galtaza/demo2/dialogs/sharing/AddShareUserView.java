/*
 * Defines the callbacks the add-share-user presenter uses to drive its screen: loading and
 * share-button state, the grouped device list, and a success or failure report for each request it
 * posts, plus the data-centre check result and the register-account warning.
 */
package com.galtaza.demo2.dialogs.sharing;

import com.galtaza.demo2.dialogs.sharing.add.GrantAccessAddDeviceGroupItem;
import com.galtaza.demo2.models.responses.SharingUser;

import java.util.List;

public interface AddShareUserView {
    void updateExpandableDeviceList(List<GrantAccessAddDeviceGroupItem> collapseDeviceItemList, List<GrantAccessAddDeviceGroupItem> expandDeviceItemList);
    void showToast(String message);
    void showLoading(boolean shown);
    void onAddShareUserFailed(String message);
    void onAddShareUserSuccess();
    void onAddShareTyUserSuccess();
    void onAddShareUserByQrCodeFailed(String message);
    /**
     * The presenter passes the reply's share token expiry message as the second argument.
     */
    void onAddShareUserByQrCodeSuccess(String shareToken, String errorMessage);
    void cancelVerifyShareUserByQrCodeFailed(String message);
    void cancelVerifyShareUserByQrCodeSuccess();
    void onGetListSharingUserFailed();
    void onGetListSharingUserSuccess(List<SharingUser> sharingUserList);
    void onVerifyShareUserByQrCodeSuccess();
    void onVerifyShareUserByQrCodeFailed(String message);
    void setShareUserButtonEnabled(boolean enabled);
    void onCheckUserDcDone(boolean userExisted);
    void showRegisterAccountWarningDialog();
}
