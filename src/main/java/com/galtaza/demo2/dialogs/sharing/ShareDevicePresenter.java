/*
 * Turns share-management actions for a device into event-bus requests, and turns their replies
 * into ShareDeviceView updates. Each request method shows the loader and posts only while a view
 * is attached. Each reply handler hides the loader and reports through a toast, a list update or a
 * success callback. The two navigation methods post screen events without touching the loader.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.text.TextUtils;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.DeviceDoLoadShareUsersForDeviceEvent;
import com.galtaza.demo2.events.DeviceDoLoadShareUsersForDeviceReturnEvent;
import com.galtaza.demo2.events.RemoveShareUserDeviceEvent;
import com.galtaza.demo2.events.RemoveShareUserDeviceReturnEvent;
import com.galtaza.demo2.events.ShareDeviceEvent;
import com.galtaza.demo2.events.ShareDeviceReturnEvent;
import com.galtaza.demo2.events.show.ShowAddShareUserEvent;
import com.galtaza.demo2.events.show.ShowEditShareUserEvent;

import org.greenrobot.eventbus.Subscribe;

public class ShareDevicePresenter extends EventListeningPresenter<ShareDeviceView> {

  public ShareDevicePresenter() {
  }

  @Subscribe
  public void onEvent(Object event) {

  }

  /**
   * TextUtils.isEmpty treats a null or empty error message as success. A non-empty message is
   * inserted into the failure string.
   */
  @Subscribe
  public void onEvent(RemoveShareUserDeviceReturnEvent event) {
    if (view != null) {
      view.showLoading(false);
      if (!TextUtils.isEmpty(event.getErrorMessage())) {
        view.showToast(AndroidApplication.getStringResource(R.string.remove_share_user_access_failed, event.getErrorMessage()));
      } else {
        view.showToast(AndroidApplication.getStringResource(R.string.remove_share_user_access_success));
        view.onRemoveUserSuccess();
      }
    }
  }

  /**
   * The reply is treated as success without reading its content.
   */
  @Subscribe
  public void onEvent(ShareDeviceReturnEvent event) {
    if (view != null) {

      view.showLoading(false);
      view.showToast(AndroidApplication.getStringResource(R.string.share_device_success));
      view.onShareUserSuccess();
    }
  }

  @Subscribe
  public void onEvent(DeviceDoLoadShareUsersForDeviceReturnEvent event) {
    if (view != null) {
      view.showLoading(false);

      if (event.getError() != null) {
        view.onLoadShareUserListFailed();
      } else {
        // The list is passed on as received, so an empty list is left for the view to present.
        view.updateShareUserList(event.getShareUserList());
      }
    }
  }

  public void getShareUserList(String deviceId) {
    if (view != null) {
      view.showLoading(true);
      post(new DeviceDoLoadShareUsersForDeviceEvent(deviceId));
    }
  }

  public void grantShareUser(String deviceId, String email) {
    if (view != null) {
      view.showLoading(true);
      post(new ShareDeviceEvent(deviceId, email));
    }
  }

  public void removeShareUser(String deviceId, String email) {
    if (view != null) {
      view.showLoading(true);
      post(new RemoveShareUserDeviceEvent(deviceId, email));
    }
  }

  /**
   * typeShare is passed through unchanged to the add-share screen event.
   */
  public void showAddShareUserScreen(String deviceId, String typeShare) {
    if (view != null) {
      post(new ShowAddShareUserEvent(deviceId, typeShare ));
    }
  }

  public void showEditShareUserScreen(String email) {
    if (view != null) {
      post(new ShowEditShareUserEvent(email));
    }
  }
}
