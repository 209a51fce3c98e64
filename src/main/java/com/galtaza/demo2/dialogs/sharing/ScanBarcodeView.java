/*
 * Callbacks the scan presenter drives: scan result, share-status outcome, device-share check,
 * loading indicator and toast.
 */
package com.galtaza.demo2.dialogs.sharing;

import java.util.List;

public interface ScanBarcodeView {

  void getStatusShareFailed(String error);

  void getStatusSharePeding();

  void getStatusShareaccepted();

  void scanBarcodeFail(String error);

  void scanBarcodeSuccess(List<String> deviceIds);

  void shareFailed();

  void shareSuccess();

  void showLoading(boolean loading);

  void toast(String message);
}
