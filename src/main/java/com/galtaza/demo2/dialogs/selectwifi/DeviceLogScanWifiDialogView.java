/*
 * Empty view contract that types the device-log scan dialog's presenter.
 */
package com.galtaza.demo2.dialogs.selectwifi;

public interface DeviceLogScanWifiDialogView {
}
