/*
 * Shows a dialog that asks for the Wi-Fi key of one access point and passes the SSID, key,
 * security type, device type and BSSID to a presenter, which posts them as an event. newInstance
 * packs the arguments into a Bundle and onCreate reads them back, so the fragment must be created
 * through newInstance. onCreateDialog inflates and binds the layout, shows the network name, opens
 * the keyboard and prefills a saved key. A connect click rejects an empty key, stores the signal
 * level in preferences and hands off to the presenter. The bindings are released in onDestroy.
 */
package com.galtaza.demo2.dialogs.connect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.KeyboardUtils;
import com.galtaza.demo2.utils.NetworkUtils;

public class ConnectAccessPointDialogFragment extends DialogFragment implements ConnectAccessPointDialogView {
  private static final String TAG = "AppLog";
  private static final String EXTRA_SSID = "extra_ssid";
  private static final String EXTRA_SECURITY_TYPE = "extra_security_type";
  private static final String EXTRA_WIFI_CONFIG = "extra_wifi_config";
  private static final String EXTRA_SIGNAL_LEVEL = "extra_signal_level";
  /**
   * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads them.
   */
  private static final String EXTRA_BSSID = "extra_bssid";

  @BindView(R.id.checkbox_diaglog_access_point_key) CheckBox mCheckBox;
  @BindView(R.id.edittext_diaglog_access_point_key) EditText mKeyEditText;
  @BindView(R.id.linearlayout_wep_options) LinearLayout mWepContainerLinearLayout;
  @BindView(R.id.textview_diaglog_access_point_name) TextView mNameTextView;

  private ConnectAccessPointDialogPresenter presenter;
  private String ssid;
  private String securityType;
  private int signalLevel;
  private String bssid;
  /**
   * May be null; when it is present, its SSID takes priority over the ssid argument for the
   * displayed name.
   */
  private WifiConfiguration wifiConfiguration;
  private Unbinder unbinder;

  /**
   * Arguments go into the fragment's Bundle rather than into fields, so they survive when the
   * system re-creates the fragment; onCreate copies them back into fields.
   */
  public static ConnectAccessPointDialogFragment newInstance(String ssid, String securityType, int signalLevel,
      String bssid, WifiConfiguration wifiConfiguration) {
    ConnectAccessPointDialogFragment f = new ConnectAccessPointDialogFragment();

    Bundle args = new Bundle();
    args.putString(EXTRA_SSID, ssid);
    args.putString(EXTRA_SECURITY_TYPE, securityType);
    args.putParcelable(EXTRA_WIFI_CONFIG, wifiConfiguration);
    args.putInt(EXTRA_SIGNAL_LEVEL, signalLevel);
    args.putString(EXTRA_BSSID, bssid);
    f.setArguments(args);

    return f;
  }

  /**
   * Fills the key field only when the given SSID equals the saved setup SSID exactly and a
   * non-empty saved key exists; for example, a saved "Home" matches "Home" but not "home". A null
   * or empty SSID returns without reading preferences.
   */
  private void prefillPassword(String ssid) {
    if (TextUtils.isEmpty(ssid)) {
      return;
    }

    SetupCameraPreferences preferences = new SetupCameraPreferences();
    String preSetupWifiSsid = preferences.getSetupWifiSsidSaved();
    String preSetupWifiPass = preferences.getSetupWifiPassSaved();

    if (ssid.equals(preSetupWifiSsid) && !TextUtils.isEmpty(preSetupWifiPass)) {
      Log.d(TAG, "Selected access point, pre-fill password for Wi-Fi: " + ssid);
      mKeyEditText.setText(preSetupWifiPass);
    }
  }

  @OnClick(R.id.textview_diaglog_access_point_cancel)
  public void onCancelClick() {
    // Hides the keyboard using the key field's window token before the dialog goes away.
    KeyboardUtils.hideSoftInputMethod(getActivity(), mKeyEditText.getWindowToken());
    dismiss();
  }

  /**
   * Switches the key field between visible text and masked password entry; after each input type
   * change the cursor is set back to the end of the typed text.
   */
  @OnCheckedChanged(R.id.checkbox_diaglog_access_point_key)
  public void onCheckedChange(boolean show) {
    if (show) {
      mKeyEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      mKeyEditText.setSelection(mKeyEditText.getText().length());
    } else {
      mKeyEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      mKeyEditText.setSelection(mKeyEditText.getText().length());
    }
  }

  @OnClick(R.id.textview_diaglog_access_point_connect)
  public void onConnectClick() {
    // The SSID comes from the displayed name, which is the unquoted WifiConfiguration SSID, or
    // the ssid argument when no configuration was passed.
    String ssid = mNameTextView.getText().toString();
    String pass = mKeyEditText.getText().toString();

    // An empty key shows a toast and returns early, so the dialog stays open and nothing is
    // posted.
    if (TextUtils.isEmpty(pass)) {
      Toast.makeText(getActivity(), AndroidApplication.getStringResource(R.string.warning_password), Toast.LENGTH_LONG).show();
      return;
    }

    KeyboardUtils.hideSoftInputMethod(getActivity(), mKeyEditText.getWindowToken());

    SetupCameraPreferences preferences = new SetupCameraPreferences();
    // Stores the signal level in preferences before the hand-off; the device type on the next line
    // is read from the same preferences.
    preferences.putSetupWifiSignalLevel(signalLevel);

    Log.d(TAG, "Access point dialog connect click");

    presenter.showConfigureCamera(ssid, pass, securityType, preferences.getDeviceType(), bssid);
    dismiss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() is dereferenced without a check, which relies on the fragment having been
    // built by newInstance.
    presenter = new ConnectAccessPointDialogPresenter();
    ssid = getArguments().getString(EXTRA_SSID);
    securityType = getArguments().getString(EXTRA_SECURITY_TYPE);
    wifiConfiguration = getArguments().getParcelable(EXTRA_WIFI_CONFIG);
    signalLevel = getArguments().getInt(EXTRA_SIGNAL_LEVEL);
    bssid = getArguments().getString(EXTRA_BSSID);
  }

  @Override
  @NonNull
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    LayoutInflater inflater = getActivity().getLayoutInflater();
    // The view is inflated with no parent because the AlertDialog hosts it; the binding is made
    // here, before any bound field is used below.
    View view = inflater.inflate(R.layout.dialog_connect_access_point, null);
    unbinder = ButterKnife.bind(this, view);

    Dialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
    // When no WifiConfiguration was passed, the name field shows the ssid argument instead.
    String displayedSsid = wifiConfiguration != null ? NetworkUtils.convertToNoQuotedString(wifiConfiguration.SSID) : ssid;

    mNameTextView.setText(displayedSsid);
    Log.d(TAG, "On access point dialog shown, SSID: " + displayedSsid + ", BSSID: " + bssid);

    // Posting delays the keyboard request until the field's message queue runs, after the dialog
    // view is set up.
    mKeyEditText.post(new Runnable() {
      @Override
      public void run() {
        KeyboardUtils.showSoftKeyBoardForView(getActivity(), mKeyEditText);
      }
    });

    // Prefill uses the displayed (unquoted) name, so matching is against the same string the
    // connect click later sends.
    prefillPassword(displayedSsid);

    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Only delegates; the dialog content is built in onCreateDialog.
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // A second unbind throws IllegalStateException ("Bindings already cleared."), which is
    // swallowed here.
    try {
      unbinder.unbind();
    } catch (IllegalStateException e) {
      // ignore
    }
  }
}
