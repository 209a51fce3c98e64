/*
 * Connects a scan-and-share screen to the event bus. Public methods post request events, and
 * @Subscribe handlers turn the matching return events into ScanBarcodeView calls. A scanned QR
 * code yields either an error message or the list of accepted device ids. A polled share status
 * maps to accepted, pending or failed. A device-info load is checked against the ids stored by
 * loadDeviceList. Each return handler hides the loading indicator when a view is attached.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.text.TextUtils;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.events.DevicesInfoDoLoadEvent;
import com.galtaza.demo2.events.DevicesInfoReturnEvent;
import com.galtaza.demo2.events.GetStatusShareEvent;
import com.galtaza.demo2.events.GetStatusVerifyShareByQrCodeReturnEvent;
import com.galtaza.demo2.events.ScanQRCodeEvent;
import com.galtaza.demo2.events.ScanQRCodeReturnEvent;
import com.galtaza.demo2.events.show.ShowHomeDevicesEvent;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.ShareDeviceStatus;
import com.galtaza.demo2.models.responses.UserDevicesInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ScanBarCodePresenter extends EventListeningPresenter<ScanBarcodeView> {

  /**
   * Set by loadDeviceList. The constructor's empty list keeps the DevicesInfoReturnEvent handler
   * from doing anything until then.
   */
  private List deviceIds;
  /**
   * Devices whose id appears in deviceIds. They are appended on each DevicesInfoReturnEvent and
   * are not cleared in this class.
   */
  private List matchedDevices;
  private UserDevicesInfo userDevicesInfo;

  /**
   * Status codes for the share-verify reply. The scan reply, read by extractAcceptedDeviceIds and
   * extractFirstErrorMessage, uses its own codes 1 and 0.
   */
  public static int STATUS_SHARE_ACCEPTED = 3;
  public static int STATUS_SHARE_REJECTED = 2;
  public static int STATUS_SHARE_PENDING = 1;



  public ScanBarCodePresenter() {
    matchedDevices = new ArrayList();
    deviceIds = new ArrayList();
  }

  /**
   * Nested loop: a device is appended once for each equal id. With ids [a, b] and devices [a, c],
   * only device a is added. A null list adds nothing.
   */
  private void collectMatchedDevices(List<Device> devices) {
    if (devices == null) {
      return;
    }

    for (Device device : devices) {
      for (String id : (List<String>) deviceIds) {
        if (device.getDeviceId().equals(id)) {
          matchedDevices.add(device);
        }
      }
    }
  }

  // Status 1 marks a device accepted by the scan
  private List extractAcceptedDeviceIds(List<ShareDeviceStatus> devices) {
    List<String> result = new ArrayList<>();
    if (devices != null && devices.size() > 0) {
      for (ShareDeviceStatus device : devices) {
        if (device.getStatus() == 1) {
          result.add(device.getDeviceId());
        }
      }
    }

    return result;
  }

  // Status 0 marks an error; returns the message of the first one
  private String extractFirstErrorMessage(List<ShareDeviceStatus> devices) {
    // Returns null when the list is null or empty, or when it has no status 0 entry.
    String message = null;
    if (devices != null && devices.size() > 0) {
      for (ShareDeviceStatus device : devices) {
        if (device.getStatus() == 0) {
          message = device.getMessage();
          break;
        }
      }
    }

    return message;
  }

  /**
   * Catch-all subscriber that ignores whatever it receives.
   */
  @Subscribe
  public void onEvent(Object event) {

  }

  @Subscribe
  public void onEvent(ScanQRCodeReturnEvent event) {
    if (view != null) {
      view.showLoading(false);

      // A transport error takes priority over the per-device statuses. Otherwise any status 0
      // entry with a non-empty message fails the whole scan, even when other devices were
      // accepted. For example, statuses [1 for a, 0 with "busy"] give scanBarcodeFail("busy").
      if (event.getError() != null) {
        view.scanBarcodeFail(event.getError().getMessage());
      } else {
        List<ShareDeviceStatus> devices = event.getDevices();
        String message = extractFirstErrorMessage(devices);
        if (!TextUtils.isEmpty(message)) {
          view.scanBarcodeFail(message);
        } else {
          // The list is empty when no device has status 1; ScanFragment then starts no polling.
          List deviceIds = extractAcceptedDeviceIds(devices);
          view.scanBarcodeSuccess(deviceIds);
        }
      }
    }
  }

  @Subscribe
  public void onEvent(DevicesInfoReturnEvent event) {
    if (view != null) {
      view.showLoading(false);
    }

    // Skipped until loadDeviceList has stored ids. Success needs the matched count to equal the id
    // count: ids [a, b] with only a among the shared devices give 1 != 2, so shareFailed is
    // called.
    if (deviceIds.size() > 0) {
      userDevicesInfo = event.getUserDevicesInfo();
      if (userDevicesInfo != null) {
        collectMatchedDevices(userDevicesInfo.getShareDevices());
        if (deviceIds.size() == matchedDevices.size()) {
          view.shareSuccess();
        } else {
          view.shareFailed();
        }
      }
    }
  }

  @Subscribe
  public void onEvent(GetStatusVerifyShareByQrCodeReturnEvent event) {
    if (view != null) {
      view.showLoading(false);
      if (event.getError() != null) {
        view.getStatusShareFailed(event.getError().getMessage());
      } else {
       // A status other than 3, 1 or 2 calls no view method beyond hiding the loader. Rejected (2)
       // passes the event's own message through the failure callback.
       if (event.getStatus() ==  STATUS_SHARE_ACCEPTED) {
         view.getStatusShareaccepted();
       } else if (event.getStatus() ==  STATUS_SHARE_PENDING) {
        view.getStatusSharePeding();
       } else if (event.getStatus() ==  STATUS_SHARE_REJECTED) {
        view.getStatusShareFailed(event.getMes());
       }
      }
    }
  }

  public void getStatusShare(String qrCode) {
    post(new GetStatusShareEvent(qrCode));
  }

  /**
   * The ids are stored even without an access token, but then no load is posted and no reply
   * arrives.
   */
  public void loadDeviceList(List<String> deviceIds) {
    this.deviceIds = deviceIds;
    if (!ServiceGenerator.hasAccessToken()) {
      return;
    }
    post(new DevicesInfoDoLoadEvent());
  }

  /**
   * Without an attached view, nothing is posted and the scanned code is dropped.
   */
  public void scanQRCodeDevice(String barcode) {
    if (view != null) {
      view.showLoading(true);
      post(new ScanQRCodeEvent(barcode));
    }
  }

  public void showHome() {
    post(new ShowHomeDevicesEvent());
  }
}
