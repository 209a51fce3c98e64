/*
 * Callbacks and state setters that the sharing presenter drives. It covers results for loading,
 * removing and updating a share user and for verifying or cancelling by QR code, along with
 * loading and refresh indicators, toasts, device lists and the share button. The presenter checks
 * for a null view before every call.
 */
package com.galtaza.demo2.dialogs.sharing;

import com.galtaza.demo2.dialogs.sharing.edit.GrantAccessEditDeviceGroupItem;
import com.galtaza.demo2.models.responses.Device;

import java.util.List;

public interface EditShareUserView {
    void onLoadDeviceForShareUserSuccess(List<GrantAccessShareDevice> shareDevices);

    void onLoadDeviceForShareUserFailed();

    void onLoadOwnDeviceListFailed();

    // qrcode
    void onLoadDeviceForShareUserQrCodeFaile();

    void onRemoveShareUserFailed(String error);

    void onRemoveShareUserSuccess();

    void onUpdateShareUserDone();

    void onUpdateShareUserFailed(String error);

    void onUpdateShareUserSuccess();

    void onVerifyShareUserByQrCodeFailed(String error);

    void onVerifyShareUserByQrCodeSuccess();

    void cancelVerifyShareUserByQrCodeFailed(String error);

    void cancelVerifyShareUserByQrCodeSuccess();


    void showLoading(boolean isLoading);

    void showRefreshing(boolean isRefreshing);

    void showToast(String message);

    void updateOwnDeviceList(List<Device> deviceList);

    /**
     * Unchecked groups come first and checked groups second, which is the order the presenter
     * passes them in.
     */
    void updateExpandableDeviceList(List<GrantAccessEditDeviceGroupItem> groupItemsUnChecked, List<GrantAccessEditDeviceGroupItem> groupItemsChecked);

    void setShareUserButtonEnabled(boolean enabled);
}
