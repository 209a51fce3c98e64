/*
 * Empty view contract that types the wifi selection dialog's presenter.
 */
package com.galtaza.demo2.dialogs.selectwifi;

public interface SelectWifiDialogView {
}
