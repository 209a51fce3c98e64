/*
 * Callbacks that AddWifiPresenter uses to toggle the security section and password visibility.
 */
package com.galtaza.demo2.dialogs.addwifi;

public interface AddWifiView {
    void onNoneTypeSelected();

    void onSecuritySelected();

    void onShowPasswordSelected(boolean shouldShow);
}
