/*
 * Scans QR and CODE_39 codes with the camera and shares devices through ScanBarCodePresenter. Each
 * newly decoded text goes to the presenter. A successful reply with device ids hides the scanner,
 * shows a progress dialog and polls the share status every 4 seconds on one Timer, while a second
 * Timer ends polling after three minutes. Status requests and the timeout dialog are posted to
 * mainHandler so they run on the main thread. Presenter replies end in dialogs that lead home or
 * back to the scanner. onPause stops polling and onResume restarts it.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScanFragment extends ButterKnifeFragment implements ScanBarcodeView {

  private static final String TAG = "ScanFragment";

  /**
   * Set by ScanFragment_ViewBinding from R.id.dbv_barcode and set back to null by its unbind.
   */
  @BindView(R.id.dbv_barcode)
  DecoratedBarcodeView mBarcodeView;
  /**
   * Created in onCreate. It is shown while waiting for the share answer and dismissed by
   * stopUpdateSharingUser.
   */
  ProgressDialog progressDialog;
  /**
   * The last decoded text. Both the duplicate check and the status polling read it, so it is also
   * the code being polled.
   */
  private String scannedCode;
  private ScanBarCodePresenter scanPresenter;
  private Timer timeoutTimer;
  private Timer updateTimer;
  /**
   * Device ids from the latest successful scan. A non-empty list makes onResume restart polling.
   */
  private List pendingDevices;
  /**
   * Created in onCreate, so its posts run on the thread that created the fragment's state, the
   * main thread. onDestroy drops anything still queued.
   */
  private Handler mainHandler;



  private BarcodeCallback barcodeCallback = new BarcodeCallback() {
    @Override
    public void barcodeResult(BarcodeResult result) {
      // Repeat decodes of the same text are ignored until showScanFailDialog resets scannedCode. A
      // different code sends a new request even while an earlier one is pending.
      if (result.getText() != null && !result.getText().equals(scannedCode)) {
        // Prevent duplicate scans
        scannedCode = result.getText();
        if (mBarcodeView != null) {
          mBarcodeView.setStatusText(result.getText());
        }
        scanPresenter.scanQRCodeDevice(result.getText());
        Log.d(TAG, "barcodeResult " + scannedCode);
      }
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
  };

  /**
   * timeoutTimer and updateTimer are created anew for each polling run.
   */
  public ScanFragment() {
    timeoutTimer = new Timer();
    updateTimer = null;
    pendingDevices = new ArrayList();
  }

  /**
   * create new instance
   *
   * @return ScanFragment
   */
  public static ScanFragment newInstance() {
    Bundle bundle = new Bundle();

    ScanFragment fragment = new ScanFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  private void requestShareStatus() {
    // Polls with the last scanned code, not with pendingDevices.
    scanPresenter.getStatusShare(scannedCode);
  }
  private void showCameraPermissionExplanation() {

    CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(null,
        AndroidApplication.getStringResource(R.string.camera_permission_required_msg),
        AndroidApplication.getStringResource(R.string.setting_label),
        AndroidApplication.getStringResource(R.string.cancel_label), null);

    dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
      @Override
      public void onCancelClick() {
        Log.d(TAG, "On user cancel camera explanation permission dialog");
      }

      @Override
      public void onConfirmClick() {
        // Opens the app's settings page, where the user can grant the camera permission.
        AndroidFrameworkUtils.openAppSetting(ScanFragment.this);
      }
    });

    // The user must pick a button. Showing is skipped when this dialog instance is already
    // visible, and any exception from show is swallowed.
    dialog.setCancelable(false);

    if (dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
      try {
        dialog.show(getFragmentManager(), "camera_permission_explanation_dialog");
      } catch (Exception ex) {
        // Ignore failures to show the dialog
      }
    }
  }

  /**
   * Reports a failed scan to the user; its OK button reopens scanning.
   */
  private void showScanFailDialog(String error) {

    if (getActivity() == null) {
      return;
    }

    android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    android.app.AlertDialog alerdialog = builder.setMessage(error).setPositiveButton(
        R.string.ok_label,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
           // Clearing the last code, the status text and restarting continuous decoding lets the
           // user scan again, the same code too.
           scannedCode = null;
           if (mBarcodeView != null) {
             mBarcodeView.setStatusText("");
             mBarcodeView.decodeContinuous(barcodeCallback);
           }
            dialog.dismiss();
          }
        }).setCancelable(false).create();

    try {
      alerdialog.show();
    } catch (Exception ex) {
    }
  }

  /**
   * Cancel dismisses the dialog and posts the event that goes home. Retry only makes the scanner
   * visible again and keeps scannedCode as it is.
   */
  private void showShareFailedDialog(String error) {

    if (getActivity() == null) {
      return;
    }

    android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    android.app.AlertDialog alerdialog = builder.setMessage(error).setPositiveButton(
        R.string.cancel_label,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            scanPresenter.showHome();
          }
        }).setNegativeButton(
        R.string.retry_label,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (mBarcodeView != null) {
              mBarcodeView.setVisibility(View.VISIBLE);
            }
            dialog.dismiss();
          }
        }).setCancelable(false).create();

    try {
      alerdialog.show();
    } catch (Exception ex) {
    }
  }



  /**
   * Confirms an accepted share; OK dismisses the dialog and goes home through the presenter.
   */
  private void showShareSuccessDialog(String message) {

    if (getActivity() == null) {
      return;
    }

    android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    android.app.AlertDialog alerdialog = builder.setMessage(message).setPositiveButton(
        R.string.ok_label,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            scanPresenter.showHome();
          }
        }).setCancelable(false).create();

    try {
      alerdialog.show();
    } catch (Exception ex) {
    }
  }

  /**
   * Any running poll is stopped first. Then the status is requested every 4000 ms, the first time
   * after 4000 ms, and the three-minute timeout starts again.
   */
  private void startUpdateSharingUser() {
    stopUpdateSharingUser();

    updateTimer = new Timer();
    // Each tick, ShareStatusTask posts requestShareStatus to mainHandler, so every status request
    // is made on the main thread.
    updateTimer.scheduleAtFixedRate(new ShareStatusTask(this), 4000, 4000);
    // The timeout is 3 * 60 * 1000 = 180000 ms. It fires on the timer thread, so the dialog is
    // posted to mainHandler. Stopping a poll cancels the timer for good, so each poll takes a new one.
    timeoutTimer = new Timer();
    timeoutTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        // Runs on the timer thread. Stopping here also cancels this same timeoutTimer, which ends
        // the three-minute wait.
        stopUpdateSharingUser();
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            showShareFailedDialog(AndroidApplication.getStringResource(R.string.revice_share_falied));
            Log.d(TAG, "Stop revive check share");
          }
        });
      }
    }, 3 * 60 * 1000);//Revice check sharing in 3 minute
  }

  /**
   * Does nothing unless a poll is running: the progress dismiss and the timeout cancel both sit
   * inside the updateTimer check.
   */
  private void stopUpdateSharingUser() {
    if (updateTimer != null) {
      updateTimer.cancel();
      updateTimer = null;
      Log.d(TAG, "stopUpdateSharingUser: ");
      progressDialog.dismiss();
      timeoutTimer.cancel();
    }
  }

  @Override
  public void getStatusShareFailed(String error) {
    showShareFailedDialog(error);
    stopUpdateSharingUser();
  }

  @Override
  public void getStatusSharePeding() {

  }

  @Override
  public void getStatusShareaccepted() {
    showShareSuccessDialog(AndroidApplication.getStringResource(R.string.share_device_success_label));
    stopUpdateSharingUser();
    Log.d(TAG, "shareSuccess: ");
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Handler() binds to the looper of the calling thread, which is the main thread in onCreate.
    mainHandler = new Handler();
    scanPresenter = new ScanBarCodePresenter();
    // Built here, so the progress dialog exists before onResume or scanBarcodeSuccess shows it.
    progressDialog = new ProgressDialog(this.getActivity());
    progressDialog.setMessage(AndroidApplication.getStringResource(R.string.revice_share_checking));
    progressDialog.setCanceledOnTouchOutside(false);

    // Request code 20 ties this request to the branch in onRequestPermissionsResult.
    if (!AndroidFrameworkUtils.isCameraPermissionGranted(AppApplication.getAppContext())) {
      AndroidFrameworkUtils.requestCameraPermission(this, 20);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_scan_barcode, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops polling and removes queued status requests and timeout dialogs, so none of them run
    // after destroy.
    stopUpdateSharingUser();
    if (mainHandler != null) {
      mainHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pairs with scanPresenter.start in onViewCreated.
    scanPresenter.stop();
  }

  @Override
  public void onPause() {
    super.onPause();
    mBarcodeView.pause();
    // Polling and its timeout stop while paused. onResume restarts both if pendingDevices is not empty.
    stopUpdateSharingUser();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Only request code 20, sent from onCreate, is handled here. The request in
    // ensureCameraPermission uses code 0 through the activity.
    if (requestCode == 20) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        if (mBarcodeView != null) {
          mBarcodeView.resume();
        }
      } else {
        Log.d(TAG, "User denied camera permission for camera talkback");

        // When the system will no longer show the permission prompt, an explanation dialog points
        // the user to settings instead.
        if (!AndroidFrameworkUtils.canShowMicrophonePermissionRequest(this)) {
          Log.d(TAG, "User has denied camera with Don't Ask Again option, need to show explanation dialog");
          showCameraPermissionExplanation();
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    mBarcodeView.resume();

    // pendingDevices is only replaced, never emptied. After a successful scan, every resume shows
    // the progress dialog and restarts polling with a new three-minute timeout.
    if (!pendingDevices.isEmpty()) {
      progressDialog.show();
      startUpdateSharingUser();
    }

  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    scanPresenter.start(this);

    final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    // make sure we are able to grant permission of camera
    ensureCameraPermission();

    mBarcodeView.setStatusText("");
    // Decoding is limited to QR_CODE and CODE_39.
    List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
    mBarcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
    // Scanner settings may come from the hosting activity's intent.
    mBarcodeView.initializeFromIntent(getActivity().getIntent());
    // Continuous decoding calls barcodeCallback for every decode, which is why the callback checks
    // for duplicates.
    mBarcodeView.decodeContinuous(barcodeCallback);
    Log.d(TAG, "innit barcodeview ");
  }

  /**
   * Restarts the camera preview; the view argument is not read.
   */
  public void resume(View view) {
    mBarcodeView.resume();
  }

  @Override
  public void scanBarcodeFail(String error) {
    showScanFailDialog(error);
    Log.d(TAG, "scanBarcodeFail: " + error);
  }

  @Override
  public void scanBarcodeSuccess(List<String> deviceIds) {
    // The scanner is hidden even when no id was accepted; with an empty list, no polling starts
    // and the scanner stays hidden.
    mBarcodeView.setVisibility(View.GONE);

    if (deviceIds.size() > 0) {
      progressDialog.show(); // show ringing progress when wait for sharing return done
      // From here on, onResume restarts polling because the list is not empty.
      pendingDevices = deviceIds;
      startUpdateSharingUser();
    }
  }

  @Override
  public void shareFailed() {
    // Called when not every stored id matched a shared device; the result appears as a toast, not
    // a dialog.
    showToast(AndroidApplication.getStringResource(R.string.revice_share_falied));
    Log.d(TAG, "shareFailed end 3 minute: ");
  }

  @Override
  public void shareSuccess() {
  }

  @Override
  public void toast(String message) {
  }

  @Override
  public void showLoading(boolean show) {
    super.showLoading(show);
  }

  /**
   * Get the Camera permission for barcode scanner
   */
  void ensureCameraPermission() {
    // Asks through the activity with request code 0 only while the camera permission is not yet
    // granted.
    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(getActivity(),
          new String[]{Manifest.permission.CAMERA},
          0);
    }
  }
  /**
   * Runs on the Timer thread on each tick and hands the status request to the fragment's
   * mainHandler.
   */
  private class ShareStatusTask extends TimerTask {

    private WeakReference fragmentRef;

    public ShareStatusTask(ScanFragment fragment) {
      fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void run() {
      ScanFragment fragment = (ScanFragment) fragmentRef.get();
      fragment.mainHandler.post(new Runnable() {
        @Override
        public void run() {
          requestShareStatus();// poll the sharing status
        }
      });
    }
  }
}
