/*
 * Runs the first screen of device setup: the user picks a device type from a list, and the
 * fragment then checks the phone's network before the presenter moves on to device selection.
 * Picking an item sets deviceType and starts a chain of checks: online, not cellular, on Wi-Fi, no
 * VPN, then the Wi-Fi's security, band and strength, a Xiaomi WLAN assistant warning, and an
 * existing baby monitor network. Each failed check opens a dialog whose "proceed anyway" button
 * resumes the chain one step later. If the current Wi-Fi has not been checked yet, a background
 * task reads its SSID, scans for it, stores its details and then runs the whole chain again. A
 * broadcast receiver, registered while the view exists, watches for the phone joining a camera
 * hotspot and refreshes the view.
 */
package com.galtaza.demo2.fragments.setup.welcome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.loading.LoadingDialogFragment;
import com.galtaza.demo2.models.NameAndSecurity;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.persistances.TrackingWifiPreferences;
import com.galtaza.demo2.push.permission.DeviceSpecificTracker;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkSuggestionTask;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkTask;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, since presenter.start receives this fragment, and as the listener
 * of the camera network connection task started in startConnectingToCameraTask.
 */
public class SetupWelcomeFragment extends ButterKnifeFragment implements SetupWelcomeView,
    ConnectToCameraNetworkTask.ConnectToCameraNetworkListener {
  private SetupWelcomePresenter presenter;
  /**
   * SSID last passed to startConnectingToCameraTask.
   */
  private String cameraSsidInput;
  /**
   * Task that joins the camera network; it reports back through onConnectToNetworkFailed and
   * onConnectToNetworkSuccess.
   */
  private ConnectToCameraNetworkTask connectTask;
  /**
   * True from onViewCreated until onDestroyView, so the receiver only touches views while they
   * exist.
   */
  private boolean isViewActive;
  private WifiReceiver wifiReceiver;
  /**
   * Set by WifiReceiver whenever the phone connects to a network: true for a camera SSID, false
   * for any other.
   */
  private boolean isCameraConnected;
  /**
   * SSID of the camera hotspot last seen by WifiReceiver; updateView puts it into the name field.
   */
  private String connectedCameraSsid;
  private Handler handler;
  /**
   * Background Wi-Fi check; at most one runs at a time, because verifyCurrentWifi cancels any
   * unfinished one first.
   */
  private AsyncTask<Void, Void, Void> verifyWifiTask;
  private SetupCameraPreferences setupPreferences;
  private SetupWelcomeAdapter welcomeAdapter;
  /**
   * Device type chosen by the user, set by an item click or one of the button handlers before any
   * network check runs. The checks read it: type 1 asks for more permissions first, type 2 checks
   * the existing baby monitor network and type 4 skips the 5 GHz check.
   */
  private int deviceType;

  @BindView(R.id.editext_setup_welcome_name)
  EditText mNameEditText;
  @BindView(R.id.textview_setup_welcome_next)
  TextView mNextButton;
  @BindView(R.id.linearlayout_setup_welcome_device_type_container)
  LinearLayout mDeviceTypeContainer;
  @BindView(R.id.rcv_welcome_item_list)
  RecyclerView mWelcomeItemList;

  /**
   * Forwards adapter item clicks to onWelcomeItemSelected; onDestroy removes it from the adapter.
   */
  private SetupWelcomeAdapter.OnItemClickListener itemClickListener = new SetupWelcomeAdapter.OnItemClickListener() {
    @Override
    public void onClick(WelcomeDataItem item) {
      onWelcomeItemSelected(item);
    }
  };

  public SetupWelcomeFragment() {
    // Required empty public constructor

  }

  private void openWifiSettings() {
    AndroidFrameworkUtils.openWifiSettings(getActivity());
  }

  /**
   * Last step of the check chain: logs the device type and time zone details, stores the type in
   * the setup preferences and asks the presenter to open the device selection page for it.
   */
  private void proceedCameraSetup() {
    String timeZone = CalendarUtils.getTimeZone();
    String timeZoneRaw = CalendarUtils.getTimeZoneRaw();
    String timeZoneName = CalendarUtils.getTimeZoneName();
    StringBuilder builder = new StringBuilder();
    builder.append("Proceed camera setup, device type: ");
    builder.append(SetupUtils.getDeviceTypeName(deviceType));
    builder.append(", timezone DST: ");
    builder.append(timeZone);
    builder.append(", timezone raw: ");
    builder.append(timeZoneRaw);
    builder.append(", location: ");
    builder.append(timeZoneName);

    Log.d("Setup", builder.toString());

    setupPreferences.putDeviceType(deviceType);

    presenter.goToDeviceSelectionPage(deviceType);
  }

  /**
   * Runs from onCreate, before any view exists, so it uses the application context. The adapter
   * outlives the view and is attached again in initRecyclerView each time the view is created.
   */
  private void initWelcomeAdapter() {
    welcomeAdapter = new SetupWelcomeAdapter(AppApplication.getAppContext());
    welcomeAdapter.setListener(itemClickListener);

    List<WelcomeDataItem> welcomeItems = buildWelcomeItems();

    welcomeAdapter.setItems(welcomeItems);
  }

  /**
   * Shows the adapter in a vertical list, with dividers drawn from the brand divider drawable.
   */
  private void initRecyclerView() {
    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
    llm.setOrientation(LinearLayoutManager.VERTICAL);
    mWelcomeItemList.setLayoutManager(llm);
    mWelcomeItemList.setAdapter(welcomeAdapter);

    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mWelcomeItemList.getContext(),
        LinearLayoutManager.VERTICAL);

    Drawable drawableResource =
        AndroidApplication.getDrawableResource(getActivity(), R.drawable.vertical_divider_bg_brand);

    dividerItemDecoration.setDrawable(drawableResource);

    mWelcomeItemList.addItemDecoration(dividerItemDecoration);
  }

  private void showSsidMismatchDialog(String currentSsid) {
    // Warn that the current Wi-Fi differs from the network of the existing baby monitor
    SetupCameraPreferences setupPref = new SetupCameraPreferences();
    // The name and SSID stored for the existing baby monitor fill the message together with the
    // current SSID, so the user sees both networks.
    String camName = setupPref.getExistingBabyMonitorName();
    String camSSID = setupPref.getExistingBabyMonitorSsid();
    String message = AndroidApplication
        .getStringResource(R.string.warning_existing_baby_monitor_ssid_not_same, camName, camSSID,
            currentSsid);
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
    dialogBuilder.setMessage(message)
        .setNeutralButton(AndroidApplication.getStringResource(R.string.cancel_label),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
              }
            })
        .setPositiveButton(
            AndroidApplication.getStringResource(R.string.warning_existing_baby_monitor_ssid_go_to_setting),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                openWifiSettings();
              }
            })
        .setNegativeButton(AndroidApplication.getStringResource(R.string.proceed_anyway_label),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkTyAccount();
              }
            })
        .setCancelable(false);
    Dialog dialog = dialogBuilder.create();
    try {
      dialog.show();
    } catch (Exception ex) {
      // prevent crash if the dialog cannot be shown
    }
  }

  /**
   * Warning for a Wi-Fi band the setup does not accept. Proceeding anyway resumes the chain at the
   * Xiaomi WLAN assistant check, the same step a strong, accepted Wi-Fi reaches directly.
   */
  private void showFiveGhzWarningDialog(int warningResId) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
    dialogBuilder.setMessage(AndroidApplication.getStringResource(warningResId))
        .setNeutralButton(AndroidApplication.getStringResource(R.string.cancel_label),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
              }
            })
        .setPositiveButton(AndroidApplication.getStringResource(R.string.open_wifi_settings_label),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                openWifiSettings();
              }
            })
        .setNegativeButton(AndroidApplication.getStringResource(R.string.proceed_anyway_label),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkXiaomiWlanAssistant();
              }
            })
        .setCancelable(false);
    Dialog dialog = dialogBuilder.create();
    try {
      dialog.show();
    } catch (Exception ex) {
      // prevent crash if the dialog cannot be shown
    }
  }

  /**
   * Has no proceed option, so the check chain ends here unless the user fixes the network and
   * starts the setup again.
   */
  private void showNetworkErrorDialog(int errorCodeId) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
    dialogBuilder.setMessage(AndroidApplication.getStringResource(errorCodeId))
        .setPositiveButton(AndroidApplication.getStringResource(R.string.open_wifi_settings_label),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                openWifiSettings();
              }
            })
        .setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
              }
            })
        .setCancelable(false);
    Dialog dialog = dialogBuilder.create();
    try {
      dialog.show();
    } catch (Exception ex) {
      // prevent crash if the dialog cannot be shown
    }
  }

  /**
   * Like the network error dialog, this stops the chain; the user can only open the VPN settings
   * or cancel.
   */
  private void showVpnWarningDialog() {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
    dialogBuilder.setMessage(
        AndroidApplication.getStringResource(R.string.setup_app_is_connect_vpn_network))
        .setPositiveButton(
            AndroidApplication.getStringResource(R.string.open_vpn_settings_label),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                AndroidFrameworkUtils.openVpnSetting(getActivity());
              }
            })
        .setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
              }
            }).setCancelable(false);
    Dialog dialog = dialogBuilder.create();
    try {
      dialog.show();
    } catch (Exception ex) {
      // prevent crash if the dialog cannot be shown
    }
  }

  /**
   * The current signal level and the maximum level are read when the dialog is built and shown in
   * the message together with the quoted SSID. Continuing goes on to the Xiaomi check, just as a
   * strong signal would.
   */
  private void showWeakWifiDialog(String ssid) {
    int signalLevel = NetworkUtils.getCurrentWifiSignalLevel();
    int maxLevel = NetworkUtils.getMaxWifiSignalLevel();
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(AndroidApplication.getStringResource(R.string.weak_wifi_label))
        .setMessage(
            AndroidApplication.getStringResource(R.string.weak_wifi_warning_msg,
                NetworkUtils.convertToQuotedString(ssid), signalLevel, maxLevel))
        .setPositiveButton(AndroidApplication.getStringResource(R.string.continue_label),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                checkXiaomiWlanAssistant();
              }
            })
        .setNegativeButton(AndroidApplication.getStringResource(R.string.back_label),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
              }
            })
        .setCancelable(false);
    Dialog dialog = builder.create();
    try {
      dialog.show();
    }
    catch (Exception ex) {
      // prevent crash if the dialog cannot be shown
    }
  }

  /**
   * Warns about the Xiaomi WLAN assistant. Its settings button opens the extra Wi-Fi settings, not
   * the main Wi-Fi list, and proceeding anyway continues to the baby monitor network check.
   */
  private void showWlanAssistantDialog() {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
    String wlanAssistantName = AndroidApplication.getStringResource(R.string.wlan_assistant_label);
    dialogBuilder.setTitle(wlanAssistantName)
        .setMessage(
            AndroidApplication.getStringResource(R.string.wlan_assistant_warning_xiaomi,
                wlanAssistantName))
        .setNeutralButton(AndroidApplication.getStringResource(R.string.cancel_label),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
              }
            })
        .setPositiveButton(AndroidApplication.getStringResource(R.string.open_wifi_settings_label),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                AndroidFrameworkUtils.openWifiMoreSettings(getActivity());
              }
            })
        .setNegativeButton(AndroidApplication.getStringResource(R.string.proceed_anyway_label),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkExistingBabyMonitorNetwork();
              }
            })
        .setCancelable(false);
    Dialog dialog = dialogBuilder.create();
    try {
      dialog.show();
    } catch (Exception ex) {
      // prevent crash if the dialog cannot be shown
    }
  }

  /**
   * Gathers details about the current Wi-Fi in the background and stores them in
   * TrackingWifiPreferences, then, unless cancelled, runs checkConnectToValidNetworkBeforeSetup
   * again on the main thread. Returning early from doInBackground skips the storing, but
   * onPostExecute still runs the checks again.
   */
  private void verifyCurrentWifi() {
    // Cancelling with interrupt stops an earlier check that is still waiting, so two tasks never
    // store results over each other.
    if (verifyWifiTask != null && verifyWifiTask.getStatus() != AsyncTask.Status.FINISHED) {
      verifyWifiTask.cancel(true);
    }
    verifyWifiTask = new AsyncTask<Void, Void, Void>() {
      @Override protected Void doInBackground(Void... voids) {
        // read the SSID of the current connection
        try {
          WifiManager wifiManager = AppApplication.getWifiManager();
          WifiInfo wifiInfo = wifiManager.getConnectionInfo();
          String ssid = NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID());

          if (TextUtils.isEmpty(ssid)) {
            // retry while the SSID is still empty
            final int maxTry = 10;
            int tryCount = 0;
            while (tryCount < maxTry && TextUtils.isEmpty(ssid)) {
              try {
                // if task was canceled, return immediately
                if (isCancelled()) {
                  Log.d("Nora", "Check current SSID, Wi-Fi task was cancelled.");
                  return null;
                }
                // Waiting on the task object needs its monitor. A cancel(true) interrupts this
                // wait, and the catch below then ends the retry loop.
                synchronized (this) {
                  wait(1000);
                }
                wifiInfo = wifiManager.getConnectionInfo();
                ssid = NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID());
                if (TextUtils.isEmpty(ssid)) {
                  if (tryCount >= maxTry) {
                    Log.d("Nora", "Could not get current connection wifi info. STOP.");
                    return null;
                  }
                  Log.d("Nora", "Could not get current connection wifi info. Retry: " + tryCount);
                }
                tryCount++;
              } catch (Exception ex) {
                break;
              }
            }
          }
          // On a camera or doorbell hotspot nothing is scanned or stored; the check chain that
          // runs afterwards shows the camera network error for it.
          if (SetupUtils.isCameraSsid(ssid)) {
            // this wifi is cam ssid, should stop verify
            Log.d("Nora", "Camera or doorbell ssid. Stop. SSID=" + ssid);
            return null;
          }

          List<ScanResult> results = null;
          // The scan runs asynchronously, so the task waits three seconds before reading the
          // results; if the scan cannot start, the results stay null and the task returns below.
          if (wifiManager.startScan()) {
            synchronized (this) {
              try {
                wait(3000);
              } catch (InterruptedException e) {
              }
            }
            results = wifiManager.getScanResults();
          } else {
            Log.d("Nora", "Start scan failed");
          }

          if (results == null || results.isEmpty()) {
            Log.d("Nora", "Start scan done, Wi-Fi list is empty");
            return null;
          }

          // Values of the matching scan entry to store; they stay at these defaults only when no
          // entry matches the SSID.
          String bssid = null;
          int frequency = 0;
          int wifiQuality = 0;
          String capabilities = null;
          boolean wifiFound = false;
          boolean isWifiFreqAcceptable = false;

          // One SSID can appear several times, for example once per access point or band. The loop
          // keeps the first matching entry with an accepted frequency; if none is accepted, the
          // values of the last matching entry remain. Example: entries X then Y for the same SSID,
          // with X rejected and Y accepted, leave Y's BSSID, frequency and level stored.
          for (ScanResult scanResult : results) {
            String resultSsid = NetworkUtils.convertToNoQuotedString(scanResult.SSID);
            // only scan results of the currently connected SSID are of interest
            if (ssid.equals(resultSsid)) {
              Log.d("Nora", "Found current Wi-Fi: " + resultSsid + ", frequency: "
                  + scanResult.frequency);
              wifiFound = true;
              if (isWifiFreqAcceptable) {
                continue;
              }
              // The raw capability string is turned into a security type before it is stored.
              capabilities = NameAndSecurity.getScanResultSecurity(scanResult.capabilities);
              frequency = scanResult.frequency;
              wifiQuality = scanResult.level;
              bssid = scanResult.BSSID;
              isWifiFreqAcceptable = NetworkUtils.isWifiFrequencyAcceptable(frequency);
              // if Wi-Fi frequency is accepted, no need to check anymore
              if (isWifiFreqAcceptable) {
                Log.d("Nora",
                    "Wi-Fi frequency is supported: " + resultSsid + ", frequency: " + frequency);
                break;
              } else {
                Log.d("Nora", "Wi-Fi frequency is NOT supported: " + resultSsid + ", frequency: "
                    + frequency);
              }
            }
          }

          // Details are only stored when the current SSID appeared in the scan, so an unseen
          // network leaves the stored setup Wi-Fi untouched.
          if (wifiFound) {
            Log.i("Nora", "Save current connected Wi-Fi info: ssid=" + ssid + " - bssid=" + bssid
                + " - frequency=" + frequency + " - level=" + wifiQuality + " capabilities="
                + capabilities);

            TrackingWifiPreferences setupWifiInfo = new TrackingWifiPreferences();
            setupWifiInfo.putCurrentSetupSSID(ssid);
            setupWifiInfo.putCurrentSetupBSSID(bssid);
            setupWifiInfo.putCurrentSetupFrequency(frequency);
            setupWifiInfo.putCurrentSetupWifiQuality(wifiQuality);
            setupWifiInfo.putCurrentSetupWifiSecurityType(capabilities);
          }
        } catch (Exception e) {
          Logger.e("Get wifi info exception: " + e.toString());
          e.printStackTrace();
        }
        return null;
      }

      // Shows the checking dialog on the main thread before the background work starts;
      // onPostExecute dismisses it.
      @Override protected void onPreExecute() {
        super.onPreExecute();
        showCheckingWifiDialog();
      }

      @Override protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        dismissCheckingWifiDialog();

        // After a cancel, the check chain does not run again.
        if (!isCancelled()) {
          checkConnectToValidNetworkBeforeSetup();
        } else {
          Log.d("Nora", "Check wifi task was cancelled");
        }
      }
    };
    Log.d("Nora", "Start verify wifi process");
    // Runs on the shared thread pool, so the multi-second waits above do not hold up other tasks
    // on the default serial executor.
    verifyWifiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public static SetupWelcomeFragment newInstance() {
    return new SetupWelcomeFragment();
  }

  /**
   * Builds the list in display order: baby series, the range extender item only if the preferences
   * report a camera that supports it, then home series and AP series. The list therefore has three
   * or four items.
   */
  private List<WelcomeDataItem> buildWelcomeItems() {
    List<WelcomeDataItem> welcomeItems = new ArrayList<>();

    welcomeItems.add(new BabySeriesItem());

    SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
    // show the repeater setup only when a range extender supported camera exists
    if (setupCameraPreferences.getHasRangeExtenderSupportedCam()) {
      welcomeItems.add(new RangeExtenderSeriesItem());
    } else {
      Log.d("Nora", "No baby series device, hide repeater setup item");
    }

    welcomeItems.add(new HomeSeriesItem());

    welcomeItems.add(new ApSeriesItem());

    return welcomeItems;
  }

  /**
   * For device type 2, only allows the network of the existing baby monitor, if one is known.
   */
  private void checkExistingBabyMonitorNetwork() {
    // Only device type 2 is compared with the stored baby monitor SSID. When no SSID is stored, or
    // it equals the current one, the chain goes on to checkTyAccount without a dialog.
    if (deviceType == 2) {
      SetupCameraPreferences setupPref = new SetupCameraPreferences();
      String camSSID = setupPref.getExistingBabyMonitorSsid();

      String currentSsid = NetworkUtils.getCurrentWifiSsid();
      Log.d("Nora",
          "Checking existing baby monitor network, existing device ssid: " + camSSID + ", currentSsid: "
              + currentSsid);
      // only show error dialog if currentSSID is not the same as camSsid
      if (!TextUtils.isEmpty(camSSID) && !camSSID.equals(currentSsid)) {
        // show exception dialog
        showSsidMismatchDialog(currentSsid);
      } else {
        // check ty account
        checkTyAccount();
      }
    } else {
      // check ty account
      checkTyAccount();
    }
  }

  /**
   * Logs the device type and time zone details and stores the type, then continues to
   * proceedCameraSetup, which logs and stores the same values again before it moves on.
   */
  private void checkTyAccount() {
    String timeZone = CalendarUtils.getTimeZone();
    String timeZoneRaw = CalendarUtils.getTimeZoneRaw();
    String timeZoneName = CalendarUtils.getTimeZoneName();
    StringBuilder builder = new StringBuilder();
    builder.append("Check ty account, device type: ");
    builder.append(SetupUtils.getDeviceTypeName(deviceType));
    builder.append(", timezone DST: ");
    builder.append(timeZone);
    builder.append(", timezone raw: ");
    builder.append(timeZoneRaw);
    builder.append(", location: ");
    builder.append(timeZoneName);

    Log.d("Setup", builder.toString());

    setupPreferences.putDeviceType(deviceType);

    proceedCameraSetup();
  }

  /**
   * Only Xiaomi devices, as detected by DeviceSpecificTracker, get the WLAN assistant warning.
   */
  private void checkXiaomiWlanAssistant() {
    boolean showXiaomiWarning = DeviceSpecificTracker.getInstance(AppApplication.getAppContext()).isXiaomiDevice();
    if (showXiaomiWarning) {
      showWlanAssistantDialog();
    } else {
      // if not xiaomi device, proceed next step
      // that is to check existing baby monitor network
      checkExistingBabyMonitorNetwork();
    }
  }

  /**
   * Cancels any verification task and drops it, so a later verifyCurrentWifi always starts a new
   * one.
   */
  private void cancelWifiVerification() {
    if (verifyWifiTask != null) {
      verifyWifiTask.cancel(true);
    }
    verifyWifiTask = null;
  }

  /**
   * Runs in onCreate, so every new setup starts with empty setup preferences and no device
   * registration error left over from a previous attempt.
   */
  private void clearSetupState() {
    setupPreferences.clear();

    // clear device reg error
    AppApplication.getSimpleCache().remove("device_registration_error_key");
  }

  private void clearAdapterListener() {
    if (welcomeAdapter != null) {
      welcomeAdapter.setListener(null);
    }
  }

  /**
   * Type 1 first asks the presenter for more permissions; other types go straight to the network
   * checks.
   */
  private void onWelcomeItemSelected(WelcomeDataItem item) {
    deviceType = item.getModelType();
    Log.d("Nora", "On setup item click, device type: " + SetupUtils.getDeviceTypeName(deviceType));
    if (deviceType == 1) {
      // request the extra permissions needed for doorbell setup
      presenter.requestMorePermissionsForDoorbell();
    } else {
      // simply call check for other devices
      checkConnectToValidNetworkBeforeSetup();
    }
  }

  /**
   * Runs the checks in a fixed order, and the first failure shows a dialog and stops: no network,
   * then cellular data, then not on Wi-Fi, then an active VPN. Only after these does it inspect
   * the Wi-Fi itself. Any exception while reading the Wi-Fi state ends the check with an error
   * toast and no dialog.
   */
  @Override public void checkConnectToValidNetworkBeforeSetup() {
    // check common network warnings before proceeding with the setup
    boolean isOnline = NetworkUtils.isOnline();
    // if not online, cannot do anything
    if (!isOnline) {
      Log.d("Nora", "Check Wi-Fi network before setup - No network");
      showNetworkErrorDialog(R.string.setup_app_is_not_connected_to_network);
      return;
    }
    // Being online over cellular is rejected with its own message, before the Wi-Fi test below.
    boolean isConnectedWise = NetworkUtils.isConnectedWithMobileNetwork();
    if (isConnectedWise) {
      // if connected with mobile, also show not connected network
      Log.d("Nora", "Check Wi-Fi network before setup - Cellular network");
      showNetworkErrorDialog(R.string.setup_app_is_connect_mobile_network);
      return;
    }
    if (!NetworkUtils.isConnectedWithWifi()) {
      // show check network error
      Log.d("Nora",
          "Check Wi-Fi network before setup - Not connected with wifi");
      showNetworkErrorDialog(R.string.setup_app_is_not_connected_to_network);
      return;
    }
    //check vpn
    if (NetworkUtils.isVpnActive()) {
      Log.d("Nora", "Check VPN network before setup - VPN connection is active");
      showVpnWarningDialog();
      return;
    }

    String currentSSID;
    try {
      WifiManager wifiManager = AppApplication.getWifiManager();
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      // A checked Wi-Fi has its security, band and strength tested here; an unchecked one goes
      // through verifyCurrentWifi, which runs this method again when it finishes.
      boolean checkedWifi = NetworkUtils.isCurrentWifiChecked(wifiInfo);
      if (checkedWifi) {
        // reject open Wi-Fi networks
        if (NetworkUtils.isConnectedToOpenWifi()) {
          showNetworkErrorDialog(R.string.setup_app_is_connect_open_wifi);
        } else if (deviceType != 4 && !NetworkUtils.isCurrentWifiAcceptable()) {
          // show Wifi 5GHz error
          Log.d("Nora", "Check Wi-Fi network before setup - 5GHz wifi");
          showFiveGhzWarningDialog(R.string.setup_app_is_connect_wifi_5Ghz);
        } else if (NetworkUtils.isConnectedToStrongWifi()) {
          checkXiaomiWlanAssistant();
        } else {
          // show weak Wifi dialog
          showWeakWifiDialog(NetworkUtils.getCurrentWifiSsid());
        }
      } else {
        // Being on a camera hotspot is caught here, before the background verification is started
        // for it.
        if (wifiInfo != null) {
          currentSSID = NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID());
          if (SetupUtils.isCameraSsid(currentSSID)) {
            // current SSID is camera SSID, so show cam AP exception
            Log.d("Nora", "This wifi is camera SSID: " + wifiInfo.getSSID());
            showNetworkErrorDialog(R.string.setup_app_is_connect_camera_network);
            return;
          }
        }

        // wifi was not verified, so call verify process
        Log.d("Nora", "This wifi was not verified. Start verify process.");
        verifyCurrentWifi();
      }

    } catch (Exception e) {
      Log.e("Nora", e.toString());
      e.printStackTrace();
      showToast(AndroidApplication.getStringResource(R.string.setup_start_pair_error));
    }
  }

  /**
   * The tag must equal the one used in showCheckingWifiDialog, or the loading dialog cannot be
   * found and stays on screen.
   */
  @Override public void dismissCheckingWifiDialog() {
    final String DIALOG_TAG = "setup_welcome_loading_dialog";
    AndroidFrameworkUtils.dismissDialogByTag(getActivity(), DIALOG_TAG);
  }

  /**
   * Sets type 5 and runs the network checks directly.
   */
  @OnClick(R.id.linearlayout_setup_welcome_add_ap)
  public void onAddAPClick() {
    this.deviceType = 5;
    checkConnectToValidNetworkBeforeSetup();
  }

  /**
   * Sets type 2, so the checks include the existing baby monitor network test.
   */
  @OnClick(R.id.linearlayout_setup_welcome_add_camera_doorhen)
  public void onAddCameraFrontier220Click() {
    this.deviceType = 2;
    checkConnectToValidNetworkBeforeSetup();
  }

  /**
   * Sets type 3 and runs the network checks directly.
   */
  @OnClick(R.id.linearlayout_setup_welcome_add_camera_hawaii)
  public void onAddCameraFrontierClick() {
    this.deviceType = 3;
    checkConnectToValidNetworkBeforeSetup();
  }

  /**
   * Type 1 takes the permission route instead of starting the checks here, as item clicks of type
   * 1 do.
   */
  @OnClick(R.id.linearlayout_setup_welcome_add_camera_tinkle)
  public void onAddCameraTinkleClick() {
    this.deviceType = 1;
    // request the extra permissions needed for doorbell setup
    presenter.requestMorePermissionsForDoorbell();
  }

  /**
   * The presenter shows the error, and the setup goes no further from this screen.
   */
  @Override public void onConnectToNetworkFailed() {
    // show error and stop here
    presenter.showCannotConnectError();
  }

  /**
   * Success only logs; the view follows the connection through WifiReceiver.
   */
  @Override public void onConnectToNetworkSuccess() {
    Logger.d("Connect to camera network successfully.");
  }

  /**
   * Creates the collaborators that must exist before any view callback, clears leftover setup
   * state and builds the adapter. The receiver object is created here but registered only in
   * onViewCreated.
   */
  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d("Nora", getClass().getSimpleName() + " onCreate");
    presenter = new SetupWelcomePresenter();
    wifiReceiver = new WifiReceiver();
    setupPreferences = new SetupCameraPreferences();
    handler = new Handler();
    isCameraConnected = false;

    clearSetupState();
    initWelcomeAdapter();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_setup_welcome_1, container, false);
  }

  /**
   * Cancels the background Wi-Fi check and dismisses its dialog here, since a cancelled task does
   * not reach onPostExecute where the dialog is normally dismissed.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    Log.d("Nora", getClass().getSimpleName() + " onDestroy");
    cancelWifiVerification();
    dismissCheckingWifiDialog();
    clearAdapterListener();
  }

  /**
   * Detaches the adapter, which outlives the view, stops the presenter and unregisters the
   * receiver registered in onViewCreated, keeping registration and removal paired per view.
   */
  @Override public void onDestroyView() {
    if (mWelcomeItemList != null) {
      mWelcomeItemList.setAdapter(null);
    }
    super.onDestroyView();
    presenter.stop();
    // cancel receiver
    getActivity().unregisterReceiver(wifiReceiver);
    isViewActive = false;
  }

  /**
   * Stops when no camera IP can be derived from the gateway address. Otherwise the text of the
   * name field is stored as both the camera name and the camera SSID, together with the IP, before
   * the manual Wi-Fi screen opens.
   */
  @OnClick(R.id.textview_setup_welcome_next)
  public void onNextButtonClick() {
    String broadcastIp = NetworkUtils.getGatewayIp();
    Log.d("Setup", "Broadcast IP from network gateway: " + broadcastIp);
    broadcastIp = SetupUtils.getCameraIp(broadcastIp);
    Log.d("Setup", "Broadcast IP after checking: " + broadcastIp);
    if (TextUtils.isEmpty(broadcastIp)) {
      Log.d("Setup", "BroadcastIp is empty. Stop setup.");
      return;
    }
    setupPreferences.putCameraName(mNameEditText.getText().toString());
    setupPreferences.putCameraSsid(mNameEditText.getText().toString());
    setupPreferences.putBroadcastIp(broadcastIp);
    presenter.showManualSetWifi();
  }

  /**
   * Refreshes the view each time the screen returns, since the phone may have joined or left a
   * camera hotspot meanwhile.
   */
  @Override public void onResume() {
    super.onResume();
    updateView();
  }

  /**
   * Registers for network state changes only while the view exists, marks the view active, hands
   * this fragment to the presenter and attaches the list.
   */
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    getActivity().registerReceiver(wifiReceiver, intentFilter);
    isViewActive = true;
    presenter.start(this);
    initRecyclerView();

    CurrentScreenTracker.getInstance().setCurrentScreenName(SetupWelcomeFragment.class);
  }

  /**
   * Any earlier loading dialog is dismissed first, so at most one dialog with this tag is shown.
   */
  @Override public void showCheckingWifiDialog() {
    final String DIALOG_TAG = "setup_welcome_loading_dialog";
    dismissCheckingWifiDialog();
    DialogFragment dialog = LoadingDialogFragment.newInstance(
        AndroidApplication.getStringResource(R.string.setup_start_check_wifi));

    try {
      dialog.show(getFragmentManager(), DIALOG_TAG);
    }
    catch (Exception ex) {
      // prevent crash if the dialog cannot be shown
    }
  }

  /**
   * Shows the loading state and starts a suggestion-based task to join the given camera SSID, with
   * this fragment as its listener.
   */
  @Override public void startConnectingToCameraTask(String cameraSsid) {
    // show dialog connecting to camera
    showLoading(true);

    cameraSsidInput = cameraSsid;

    connectTask = new ConnectToCameraNetworkSuggestionTask(getActivity());
    connectTask.setListener(this);
    connectTask.execute(cameraSsid);
  }

  /**
   * The name field and next button stay hidden in both states. When a camera hotspot is connected,
   * the loading state also ends and the camera SSID is put into the hidden name field.
   */
  public void updateView() {
    if (isCameraConnected) {

      showLoading(false);

      mNextButton.setVisibility(View.GONE);
      mNameEditText.setVisibility(View.GONE);
      mNameEditText.setText(connectedCameraSsid);
    } else {

      mNextButton.setVisibility(View.GONE);
      mNameEditText.setVisibility(View.GONE);
    }
  }

  /**
   * Listens for network state changes and records whether the newly connected Wi-Fi is a camera
   * hotspot.
   */
  public class WifiReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
        // get network info
        final NetworkInfo networkInfo =
            intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Only connect events are handled, so a disconnect leaves isCameraConnected and
        // connectedCameraSsid unchanged.
        if (networkInfo.isConnected()) {
          // get connect to wifi, check if it is camera hotspot
          WifiManager wifiManager = AppApplication.getWifiManager();
          WifiInfo wifiInfo = wifiManager.getConnectionInfo();
          String ssid = NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID());
          if (SetupUtils.isCameraSsid(ssid)) {
            isCameraConnected = true;
            // update connectedCamera SSID here also
            connectedCameraSsid = ssid;
          } else {
            isCameraConnected = false;
          }
          // The state is updated even without a view, so onResume can show it later through
          // updateView.
          if (isViewActive) {
            updateView();
          }
        }
      }
    }
  }
}
