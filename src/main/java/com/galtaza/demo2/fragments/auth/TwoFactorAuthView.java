/*
 * Callbacks for a two-factor settings screen: loading and refresh indicators, the 2FA switch's
 * state and enablement, a device list with its clear and remove results, user info, and the
 * outcome of fetching key URI data.
 */
package com.galtaza.demo2.fragments.auth;

import com.galtaza.demo2.models.responses.KeyUriData;
import com.galtaza.demo2.models.responses.TwoFactorAuthDevice;
import com.galtaza.demo2.models.responses.UserInfo;

import java.util.List;

public interface TwoFactorAuthView {
    void showLoading(boolean show);
    void showRefreshing(boolean show);
    void showToast(String msg);
    void setTwoFactorAuthSwitchStatus(boolean status);
    void setTwoFactorAuthSwitchEnabled(boolean isEnabled);
    void setClearAllButtonEnabled(boolean isEnabled);
    void showDeviceList(List<TwoFactorAuthDevice> deviceList);
    void updateUserInfo(UserInfo userInfo);
    void onGetKeyUriSuccess(KeyUriData keyUriData);
    void onGetKeyUriFailed(String msg);
    void onLoadUserInfoFailed(String msg);
    void onClearAllDevicesSuccess();
    void onClearAllDevicesFailed(String msg);
    void onRemoveDeviceFailed(String msg);
    void onRemoveDeviceSuccess();
    void validateTwoFactorAuthSwitch();
}
