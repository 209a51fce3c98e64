/*
 * Posts navigation events for the configure-failure screen: clearing to home, returning to setup
 * welcome, or going back to pairing instructions for the device's subtype.
 */
package com.tuya.smart.android.demo.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.events.show.ShowSubscriptionUpgradeDialogEvent;
import com.galtaza.demo2.events.show.ShowTyGwPairingInstructionEvent;
import com.galtaza.demo2.events.show.ShowTyGwSubDevPairingInstructionEvent;
import com.galtaza.demo2.events.show.ShowTyPairingInstructionEvent;
import com.galtaza.demo2.utils.SetupUtils;

import org.greenrobot.eventbus.Subscribe;

public class TyConfigureFailurePresenter extends EventListeningPresenter<TyConfigureFailureView> {

  private static final String TAG = "Lucy";

  @Subscribe
  public void onEvent(Object event) {
  }

  void directToHome() {
    Log.d(TAG, "Configure failure, direct to home");
    post(new FragmentDoClearBackStackEvent());

    SharedPreferences settings = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
    // The flag defaults to true, so only the first call posts the upgrade-dialog event, then
    // stores false.
    boolean firstTimeSetupSuccess = settings.getBoolean("first_time_setup_success", true);
    if (firstTimeSetupSuccess) {
      post(new ShowSubscriptionUpgradeDialogEvent());
      // Update the flag
      settings.edit().putBoolean("first_time_setup_success", false).apply();
    }
  }

  public void directToSetupWelcome() {
    post(new ShowSetupWelcomeEvent());
  }

  /**
   * Subtype 37 gets gateway instructions and subtype 38 gets sub-device instructions keyed by
   * gwDevId; every other value gets the generic instructions for deviceType.
   */
  public void directToPairingInstruction(int deviceType, int deviceSubType, String gwDevId) {
    Log.d(TAG, "Configure failure, direct to pairing instruction, deviceType: " + SetupUtils.getDeviceTypeName(deviceType)
            + ", subType: " + deviceSubType + ", gwDevId: " + gwDevId);

    // 37: gateway, 38: gateway sub-device
    if (deviceSubType == 37) {
      post(new ShowTyGwPairingInstructionEvent(deviceType));
    } else if (deviceSubType == 38) {
      post(new ShowTyGwSubDevPairingInstructionEvent(gwDevId));
    } else {
      post(new ShowTyPairingInstructionEvent(deviceType));
    }
  }
}
