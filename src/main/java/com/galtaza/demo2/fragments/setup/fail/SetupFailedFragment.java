/*
 * Shows why device setup failed and what to try next. newInstance stores the failure info and a
 * pairing flag in the arguments, and onCreate reads them along with the device type from setup
 * preferences. onViewCreated starts the presenter and fills in the device details, error code,
 * weak Wi-Fi warning, clickable title and troubleshooting tips. On first display only, it also
 * tracks the failure and may offer a send-log dialog or a forced firmware check. The presenter is
 * started in onViewCreated and stopped in onDestroyView.
 */
package com.galtaza.demo2.fragments.setup.fail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.fragments.fwupgrade.OtaFirmware;
import com.galtaza.demo2.models.DeviceRegistrationErrorInfo;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupFailUtils;
import com.galtaza.demo2.utils.SetupTrackUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.orhanobut.logger.Logger;
import com.utils.DeviceCap;

import java.util.List;

public class SetupFailedFragment extends ButterKnifeFragment implements SetupFailedView {

  public static final String EXTRA_SETUP_FAIL_INFO = "extra_setup_failed_info";
  public static final String EXTRA_SETUP_FAIL_IS_PAIRING = "extra_setup_failed_is_pairing";

  @BindView(R.id.icon)
  ImageView mDeviceIcon;

  @BindView(R.id.failTitle)
  TextView mSetupFailedTitleText;

  @BindView(R.id.tvUuid)
  TextView mUuidTextView;

  @BindView(R.id.tvFirmwareVersion)
  TextView mFirmwareVersionTextView;

  @BindView(R.id.tvNetwork)
  TextView mNetworkSsidTextView;

  @BindView(R.id.tvErrorCode)
  TextView mErrorCodeTextView;

  @BindView(R.id.tvMoreDetailError)
  TextView mMoreDetailError;

  @BindView(R.id.text_weak_wifi_warning)
  TextView mWeakWifiText;

  @BindView(R.id.layout_weak_wifi_warning)
  View mWeakWifiView;

  @BindView(R.id.text_troubleshoot_tips)
  TextView mTroubleshootTipsText;

  /**
   * Survives view recreation on the same fragment instance, so tracking, the send-log prompt and
   * the firmware check run once per instance rather than once per view.
   */
  private boolean troubleshootTracked = false;

  private int deviceType;
  private int deviceSubType;
  private SetupFailInfo setupFailInfo;
  private SetupFailedPresenter presenter;
  private SetupCameraPreferences preferences;
  /**
   * Created in onCreate and cleared in onDestroy; the blinking tips post to the fragment's view,
   * not to this handler.
   */
  private Handler handler;

  /**
   * The failure info travels in the arguments bundle as a Serializable, which lets it survive
   * fragment recreation.
   */
  public static SetupFailedFragment newInstance(SetupFailInfo setupFailInfo, boolean isPairing) {
    SetupFailedFragment fragment = new SetupFailedFragment();

    Bundle bundle = new Bundle();
    bundle.putSerializable(EXTRA_SETUP_FAIL_INFO, setupFailInfo);
    bundle.putBoolean(EXTRA_SETUP_FAIL_IS_PAIRING, isPairing);

    fragment.setArguments(bundle);

    return fragment;
  }

  /**
   * Splits the tips text on newlines and adds one styled TextView per line to the scroll
   * container, so each call appends another set. Three cases are checked in order: the first line
   * when the error code is "1", a line containing the move-closer tip, and a line containing the
   * factory-reset tip, whose here label becomes a link.
   */
  private void addTroubleshootTips(SetupFailInfo info) {
    LinearLayout container = getView().findViewById(R.id.scrollview_container);

    SetupCameraPreferences preferences = new SetupCameraPreferences();

    // These formatted strings must match the text returned by getSetupErrorTips exactly, because
    // they are located with contains and indexOf.
    String closerToRouterTip = AndroidApplication.getStringResource(R.string.bring_your_camera_closer_to_your_router_tip, SetupUtils.getSetupModelName(preferences.getDeviceType()));
    String hereLabel = AndroidApplication.getStringResource(R.string.here_label);
    String resetCameraTip = AndroidApplication.getStringResource(R.string.setup_tips_reset_factory, hereLabel);

    String troubleshootMsg = SetupFailUtils.getSetupErrorTips(info);
    if (troubleshootMsg != null) {
      String[] tipsList = troubleshootMsg.split("\n");

      for (int i = 0; i < tipsList.length; i++) {
        String tip = tipsList[i];

        TextView textView = new TextView(getContext());

        TextViewCompat.setTextAppearance(textView, R.style.App_TextAppearance_MediumGrey);

        // set view color
        textView.setTextColor(getResources().getColor(R.color.setup_main_text_color));

        // set text content
        textView.setText(tip);

        // set padding
        textView.setPadding(0, 0, 0, 2);

        container.addView(textView);

        // For error code "1", the whole first line turns red and blinks, and this branch takes
        // priority over the other two for that line.
        if (info.getErrorCode().equals("1") && i == 0) {
          Spannable spannableString = new SpannableString(tip);
          spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          textView.setText(spannableString);


          int startIndex = 0;
          int endIndex = tip.length();

          blinkSpan(textView, spannableString, startIndex, endIndex, false);


        } else if (tip.contains(closerToRouterTip)) {
          Spannable spannableString = new SpannableString(tip);

          int startIndex = tip.indexOf(closerToRouterTip);

          // A match that starts within the first five characters is widened to the start of the
          // line, so a short prefix blinks too: index 3 becomes 0, while index 12 stays 12.
          if (startIndex < 5) {
            startIndex = 0;
          }

          int endIndex = tip.length();

          spannableString.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          textView.setText(spannableString);

          blinkSpan(textView, spannableString, startIndex, endIndex, false);

        } else if (tip.contains(resetCameraTip)) {
          Spannable spannableString = new SpannableString(tip);

          // indexOf finds the first occurrence of the label in the line, and the link covers only
          // that word. LinkMovementMethod is needed for the span to receive taps.
          int startIndex = tip.indexOf(hereLabel);
          int endIndex = startIndex + hereLabel.length();

          spannableString.setSpan(new URLSpan("https://help.camera-vendor.example/hc/en-us/articles/360007300698"), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

          textView.setText(spannableString);
          textView.setClickable(true);
          textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
      }
    } else {
      Log.d("SetupTrace", "addTroubleshootTipsText null error tips");
    }
  }

  /**
   * Recursively toggles the span between transparent and red. A call with highlight false waits
   * 900 ms and hides the text, then schedules highlight true, which waits 100 ms and shows it in
   * red again. Each cycle therefore shows the text for 900 ms and hides it for 100 ms, and the
   * loop ends once getView returns null.
   */
  private void blinkSpan(final TextView textView, final Spannable spannableString, final int bold_start, final int bold_end, final boolean highlight) {
    if (getView() == null) {
      return;
    }

    int delayTime = highlight ? 100 : 900;
    getView().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (highlight) {
          spannableString.setSpan(new ForegroundColorSpan(Color.RED), bold_start, bold_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
          spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), bold_start, bold_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        blinkSpan(textView, spannableString, bold_start, bold_end, !highlight);
      }
    }, delayTime);
  }

  private void bindErrorDetails(SetupFailInfo info) {
    String errorCode = info.getErrorCode();
    // The cached registration error may be null. It feeds the full error code and the warning
    // decision below.
    DeviceRegistrationErrorInfo cacheErrorInfo = (DeviceRegistrationErrorInfo) AppApplication.getSimpleCache()
        .getAsObject("device_registration_error_key");

    if (mErrorCodeTextView != null) {
      String errorCodeMsg = SetupFailUtils.getFullSetupErrorCode(info, cacheErrorInfo);
      mErrorCodeTextView.setText(errorCodeMsg);
    }

    // For error code "5", the weak Wi-Fi warning is hidden only when a cached registration error
    // exists. Otherwise the warning depends on the signal level saved during setup.
    if (String.valueOf(5).equals(errorCode)
        && cacheErrorInfo != null) {
      // a cached device registration error hides the weak wifi warning
      mWeakWifiView.setVisibility(View.GONE);
    } else {
      SetupCameraPreferences preferences = new SetupCameraPreferences();
      if (NetworkUtils.isWifiSignalWeak(preferences.getSetupWifiSignalLevel())) {
        mWeakWifiView.setVisibility(View.VISIBLE);
        int warningMessageRes = R.string.weak_wifi_warning_msg;
        // The message is formatted with the quoted SSID, the signal strength level and the
        // constant 4.
        String message = AndroidApplication.getStringResource(warningMessageRes,
            NetworkUtils.convertToQuotedString(preferences.getNetworkSsid()),
            NetworkUtils.getWifiSignalStrengthLevel(preferences.getSetupWifiSignalLevel()),
            4);

        mWeakWifiText.setText(message);
      } else {
        mWeakWifiView.setVisibility(View.GONE);
      }
    }

    if (String.valueOf(9).equals(info.getErrorCode())) {
      mMoreDetailError.setVisibility(View.GONE);
      mMoreDetailError.setText(R.string.setup_fail_device_not_in_master_list);
    }

    String currentErrorMsg = SetupFailUtils.getSetupErrorMsg(info);

    // setup to highlight error message
    String supportPhraseHighlight = AndroidApplication.getStringResource(R.string.support_label);
    // lastIndexOf picks the final occurrence of the support label. When the label is absent, the
    // start is -1 and the end is the label length minus one, so only the start check below
    // decides.
    int clickedStartIndex = currentErrorMsg.lastIndexOf(supportPhraseHighlight);
    int clickedEndIndex = clickedStartIndex + supportPhraseHighlight.length();
    SpannableString spanContent = new SpannableString(currentErrorMsg);

    if (clickedStartIndex >= 0 && clickedEndIndex >= 0) {
      StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);

      spanContent.setSpan(boldStyleSpan, clickedStartIndex, clickedEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // Tapping the bold support phrase opens the support page in a browser. Without
      // LinkMovementMethod on the title, the span would receive no clicks.
      spanContent.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          Log.d("SetupTrace", "On Contact Support clicked");
          AndroidFrameworkUtils.showWebBrowser(getActivity(), "https://www.camera-vendor.example/support/");
        }
      }, clickedStartIndex, clickedEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // bind new error content again
    mSetupFailedTitleText.setText(spanContent);
    mSetupFailedTitleText.setClickable(true);
    mSetupFailedTitleText.setMovementMethod(LinkMovementMethod.getInstance());

    // add troubleshoot tips
    addTroubleshootTips(info);
  }

  /**
   * If the activity's back handling throws, the exception is caught and the presenter is asked to
   * go to the setup welcome screen instead.
   */
  @Override
  public void onBackPressed() {
    // back is not intercepted; fall back to setup welcome if it fails
    try {
      getActivity().onBackPressed();
    } catch (Exception e) {
      presenter.directToSetupWelcome();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Logger.d(getClass().getSimpleName() + " onCreate");

    handler = new Handler();

    presenter = new SetupFailedPresenter();

    preferences = new SetupCameraPreferences();
    deviceType = preferences.getDeviceType();
    deviceSubType = preferences.getDeviceSubType();

    Bundle bundle = getArguments();
    // The arguments are expected to come from newInstance. The info may still be null, which
    // updateErrorDetails handles by logging and returning.
    setupFailInfo = (SetupFailInfo) bundle.getSerializable(EXTRA_SETUP_FAIL_INFO);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.setup_fail_details_layout, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Drops anything still queued on this handler when the fragment is destroyed.
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onDestroyView() {
    // release the spannable text held by the title view
    mSetupFailedTitleText.setText(null);

    super.onDestroyView();
    // Pairs with the start call in onViewCreated, so each view gets one start and one stop.
    presenter.stop();
  }

  @Override
  public void onHasForceOtaFirmware(List<OtaFirmware> forceOtaInfo) {
    showForceOtaDialog(forceOtaInfo);
  }

  @OnClick(R.id.btnSetupFailHelp)
  public void onHelpButtonClick() {
    showToast(AndroidApplication.getStringResource(R.string.setup_fail_help_not_supported));
  }

  @OnClick(R.id.btnRetry)
  public void onRetryButtonClick() {
    Log.d("SetupTrace", "Retry pairing clicked");
    presenter.retrySetup();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Logger.d(getClass().getSimpleName() + " onViewCreated");

    // The presenter must be started before the checks below, which call into it.
    presenter.start(this);
    updateErrorDetails(setupFailInfo);

    CurrentScreenTracker.getInstance().setCurrentScreenName(SetupFailedFragment.class);

    if (!troubleshootTracked) {
      if (getArguments().getBoolean(EXTRA_SETUP_FAIL_IS_PAIRING)) {
        SetupCameraPreferences preferences = new SetupCameraPreferences();

        // The dialog is posted 300 ms later, and showSendLogDialog returns early if the view is
        // gone by then.
        if (preferences.shouldShowSendLogDialog()) {
          // show feedback if needed
          getView().postDelayed(new Runnable() {
            public void run() {
              showSendLogDialog();
            }
          }, 300);
        }
      }

      // The firmware check needs failure info, a saved camera SSID and a device whose uuid and
      // firmware version allow a local forced upgrade.
      if (setupFailInfo != null
          && !TextUtils.isEmpty(preferences.getCameraSsid())
          && DeviceCap.supportForceUpgradeLocal(setupFailInfo.getUuid(), setupFailInfo.getFirmwareVersion())) {
        presenter.checkFirmwareDownloading(setupFailInfo);
      }

      trackSetupFail();
      troubleshootTracked = true;
    } else {
      Log.d("SetupTrace", "Setup fail event is already tracked, ignore it");
    }
  }

  private void showForceOtaDialog(List<OtaFirmware> forceFirmwares) {
    // Any earlier dialog with the same tag is dismissed first, so only one is shown. The dialog is
    // not cancelable and its cancel callback does nothing, so confirming leads to local OTA
    // download.
    AndroidFrameworkUtils.dismissDialogByTag(getActivity(), "force_ota_firmware_dialog");

    String newFirmwareTitle = AndroidApplication.getStringResource(R.string.new_firmware_title);
    String message = AndroidApplication.getStringResource(R.string.new_firmware_message, SetupUtils.getSetupModelName(deviceType));
    String proceed = AndroidApplication.getStringResource(R.string.proceed_label);

    CustomConfirmDialogFragment forceOtaDialog = CustomConfirmDialogFragment.newInstance(newFirmwareTitle, message, proceed, null, null);
    forceOtaDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
      @Override
      public void onConfirmClick() {
        presenter.goToLocalOtaDownloading();
      }

      @Override
      public void onCancelClick() {
      }
    });

    forceOtaDialog.setCancelable(false);

    try {
      // If show fails, the exception is printed and the dialog is skipped.
      forceOtaDialog.show(getFragmentManager(), "force_ota_firmware_dialog");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Show send log dialog
   */
  private void showSendLogDialog() {
    if (getView() == null) {
      return;
    }
    String suggestMessage = AndroidApplication.getStringResource(R.string.setup_fail_suggest_message, SetupUtils.getSetupModelName(deviceType));

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    builder.setMessage(suggestMessage)
        .setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();

            // Only the OK button sends the setup error code through the presenter; cancel just
            // dismisses.
            presenter.postSetupErrorCode(setupFailInfo);
          }
        })
        .setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
          }
        }).setCancelable(true);

    Dialog dialog = builder.create();
    // Any failure to show the dialog is ignored.
    try {
      dialog.show();
    } catch (Exception e) {
    }
  }

  /**
   * Track setup failed event
   */
  private void trackSetupFail() {
    SetupCameraPreferences preferences = new SetupCameraPreferences();

    String failedReason = SetupFailUtils.getSetupFailReason(setupFailInfo);

    int totalFailCount = new SetupCameraPreferences().getPairFailCount();

    // Failures whose reason contains the undetectable-SSID text are neither tracked nor followed
    // by a vendor lookup, while a null reason is still tracked.
    if (failedReason == null || !failedReason.contains("cannot detect the Device SSID")) {
      String uuid = preferences.getCameraUUID();
      String modelName = DeviceCap.getModelFromUdid(uuid);
      // When the uuid yields no model name, the model is derived from the camera SSID instead.
      if (TextUtils.isEmpty(modelName)) {
        modelName = SetupUtils.getCameraModelFromSSID(preferences.getCameraSsid());
      }
      String firmwareVersion = preferences.getFirmwareVersion();

      SetupTrackUtils.trackSetupFailEvent(preferences.getCameraSsid(), modelName, firmwareVersion, failedReason, totalFailCount);
      presenter.loadWifiVendor();
    }
  }

  @Override
  public void updateErrorDetails(SetupFailInfo setupFailedInfo) {
    // With null info the screen keeps its layout defaults.
    if (setupFailedInfo == null) {
      Log.e("SetupTrace", "Setup fail info is NULL.");
      return;
    }

    Log.i("SetupInfo", "SETUP FAIL, uuid: " + setupFailedInfo.getUuid() +
        ", firmwareVersion: " + setupFailedInfo.getFirmwareVersion() +
        ", errorCode: " + SetupFailUtils.getCurrentErrorCodeFormatted(setupFailedInfo));
    Log.i("SetupTrace", "Show setup fail reason: " + setupFailedInfo);

    // The icon comes from the device subtype read in onCreate, not from the failure info.
    mDeviceIcon.setImageResource(CameraUtils.getSetupImageResourceFront(deviceSubType));

    if (mUuidTextView != null) {
      mUuidTextView.setText(setupFailedInfo.getUuid());
    }

    if (mFirmwareVersionTextView != null) {
      mFirmwareVersionTextView.setText(setupFailedInfo.getFirmwareVersion());
    }

    if (mNetworkSsidTextView != null) {
      mNetworkSsidTextView.setText(setupFailedInfo.getNetworkSSID());
    }

    // bindErrorDetails also appends the troubleshooting tips, so each call of updateErrorDetails
    // adds another set to the container.
    bindErrorDetails(setupFailedInfo);
  }
}
