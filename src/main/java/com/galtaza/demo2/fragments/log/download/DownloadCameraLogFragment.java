/*
 * Screen that downloads a camera's log, loops Wi-Fi animations while the download runs, and then
 * hands the file to an email app. onCreate reads the device type, builds the presenter and a
 * DownloadCameraLogHelper that reports back through DownloadCameraLogListener, forces the network
 * and prepares the animations. onViewCreated attaches the presenter and starts the download.
 * Success reaches sendCameraLogViaEmail through the presenter, and the email chooser's return
 * sends the presenter to device settings. isViewCreated blocks success and failure callbacks after
 * onDestroyView, which also stops the presenter, cancels the download and stops the animations.
 */
package com.galtaza.demo2.fragments.log.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.noconnection.NoConnectionDialogFragment;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.persistances.SendCameraLogPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.tasks.DownloadCameraLogTask;
import com.galtaza.demo2.utils.AppLogUtils;
import com.galtaza.demo2.utils.DownloadCameraLogHelper;
import com.galtaza.demo2.utils.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class DownloadCameraLogFragment extends ButterKnifeFragment implements DownloadCameraLogView, DownloadCameraLogTask.DownloadCameraLogListener {
    /**
     * Marks the email chooser's result in onActivityResult.
     */
    private static final int EMAIL_APP_REQUEST_CODE = 1;
    /**
     * Argument key for the device type set by newInstance.
     */
    private static final String EXTRA_DEVICE_TYPE = "_extra_device_type";
    @BindView(R.id.text_pairing_status)
    TextView mPairingStatusText;
    @BindView(R.id.img_cherish_wifi)
    ImageView mCherishWifiImg;
    @BindView(R.id.img_ciao_wifi)
    ImageView mCiaoWifiImg;
    @BindView(R.id.img_router_wifi)
    ImageView mRouterWifiImg;
    @BindView(R.id.img_device_wifi)
    ImageView mDeviceWifiImg;
    @BindView(R.id.text_setup_progress_title)
    TextView mSetupProgressTitle;
    @BindView(R.id.progressbar_setup_progress)
    ProgressBar mSetupProgressBar;

    /**
     * Each ImageView gets its own drawable instance, both built from the same three frames.
     */
    private AnimationDrawable routerWifiAnimation;
    private AnimationDrawable deviceWifiAnimation;
    private DownloadCameraLogPresenter presenter;
    private int deviceType;
    private DownloadCameraLogHelper downloadHelper;
    /**
     * Set in onViewCreated and cleared in onDestroyView; success and failure callbacks return
     * early while it is false.
     */
    private boolean isViewCreated;

    /**
     * Three frames of 500 ms each, looping, so one full cycle takes 1500 ms.
     */
    private void createWifiAnimations() {
        routerWifiAnimation = new AnimationDrawable();
        routerWifiAnimation.addFrame(getResources().getDrawable(R.drawable.loading_wifi1), 500);
        routerWifiAnimation.addFrame(getResources().getDrawable(R.drawable.loading_wifi2), 500);
        routerWifiAnimation.addFrame(getResources().getDrawable(R.drawable.loading_wifi3), 500);
        routerWifiAnimation.setOneShot(false);

        deviceWifiAnimation = new AnimationDrawable();
        deviceWifiAnimation.addFrame(getResources().getDrawable(R.drawable.loading_wifi1), 500);
        deviceWifiAnimation.addFrame(getResources().getDrawable(R.drawable.loading_wifi2), 500);
        deviceWifiAnimation.addFrame(getResources().getDrawable(R.drawable.loading_wifi3), 500);
        deviceWifiAnimation.setOneShot(false);
    }

    /**
     * FileProvider turns the file into a content URI under the authority AppUtils supplies, so an
     * email app can read the attachment.
     */
    private static Uri getFileUri(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }

    private static String getFileProviderAuthority() {
        return AppUtils.getFileProvider();
    }

    private static Uri getLogFileUri(Context context, File file) {
        return getFileUri(context, getFileProviderAuthority(), file);
    }

    /**
     * The device type travels in the fragment arguments, which onCreate requires to be present.
     */
    public static DownloadCameraLogFragment newInstance(int deviceType) {
        DownloadCameraLogFragment fragment = new DownloadCameraLogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DEVICE_TYPE, deviceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void startDownloadCameraLog() {
        downloadHelper.startDownloadCameraLog();
    }

    private void cancelDownloadCameraLog() {
        downloadHelper.cancelDownloadCameraLog();
    }

    /**
     * Device type 1 shows the ciao image and hides the cherish image, and any other value does the
     * reverse; the null checks cover views that are not bound.
     */
    private void updateView() {
        if (deviceType == 1) {
            if (mCherishWifiImg != null) mCherishWifiImg.setVisibility(View.GONE);
            if (mCiaoWifiImg != null) mCiaoWifiImg.setVisibility(View.VISIBLE);
        } else {
            if (mCherishWifiImg != null) mCherishWifiImg.setVisibility(View.VISIBLE);
            if (mCiaoWifiImg != null) mCiaoWifiImg.setVisibility(View.GONE);
        }
    }

    /**
     * There is no dialog on this screen; dismissing only stops the animations.
     */
    @Override
    public void dismissSetupDialog() {
        stopConnectingAnimation();
    }

    /**
     * The email app's result code is ignored: any return from the chooser opens device settings
     * and releases the screen tracker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EMAIL_APP_REQUEST_CODE) {
            presenter.redirectToDeviceSettings();
            CurrentScreenTracker.getInstance().releaseScreen();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(getClass().getSimpleName() + " onCreate" );
        deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
        presenter = new DownloadCameraLogPresenter();
        downloadHelper = new DownloadCameraLogHelper(getActivity(), this);
        // Paired with unForceNetwork in onDestroy, so the forced network lasts for the fragment's
        // whole life.
        NetworkUtils.forceNetwork();
        createWifiAnimations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return inflater.inflate(R.layout.fragment_download_camera_log, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkUtils.unForceNetwork();
    }

    /**
     * The presenter stops, then the download is cancelled, then the animations stop; the flag is
     * cleared last.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
        cancelDownloadCameraLog();
        stopConnectingAnimation();
        isViewCreated = false;
    }

    /**
     * On failure the presenter shows a toast and opens device settings. The tracker is released
     * here, while on success it is released only after the email app returns.
     */
    @Override
    public void onDownloadCameraLogFailed() {
        if (!isViewCreated) {
            return;
        }
        showLoading(false);
        dismissSetupDialog();
        presenter.onDownloadCameraLogFailed();
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    /**
     * No isViewCreated check here; the animation start itself skips views that are not bound.
     */
    @Override
    public void onDownloadCameraLogStarted() {
        showSetupDialog();
    }

    @Override
    public void onDownloadCameraLogSuccess(String fileName) {
        if (!isViewCreated) {
            return;
        }
        showLoading(false);
        dismissSetupDialog();
        presenter.onDownloadCameraLogSuccess(fileName);
    }

    /**
     * The presenter is attached and the flag is set before the download starts, so callbacks
     * arriving later find the view ready.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);
        isViewCreated = true;
        CurrentScreenTracker.getInstance().setCurrentScreenName(DownloadCameraLogFragment.class);
        updateView();
        startDownloadCameraLog();
    }

    /**
     * Sends two content-URI attachments, the app log and the downloaded device log, with
     * ACTION_SEND_MULTIPLE to the address AppUtils returns. The subject resource is filled with
     * the app name, fixed version values, the user's email, and the camera UUID and firmware
     * version stored in SendCameraLogPreferences.
     */
    @Override
    public void sendCameraLogViaEmail(String filePath) {
        Uri appLogUri = AppLogUtils.getAppLogUri(AppApplication.getAppContext());
        ArrayList<Uri> emailAttachUris = new ArrayList<>();
        emailAttachUris.add(appLogUri);
        Uri deviceLogUri = getLogFileUri(AppApplication.getAppContext(), new File(filePath));
        emailAttachUris.add(deviceLogUri);
        SendCameraLogPreferences preferences = new SendCameraLogPreferences();
        String subject = AndroidApplication.getStringResource(R.string.device_log_title_email,
                AndroidApplication.getStringResource(R.string.app_name),
                "2.1.0(220)",
                Integer.valueOf(1330),
                new SettingPreferences().getUserEmail(),
                preferences.getCameraUUID(),
                preferences.getFirmwareVersion());

        String bodyText = AndroidApplication.getStringResource(R.string.body_email);
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppUtils.getSupportEmailAddress()});
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, emailAttachUris);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
        // The message/rfc822 type narrows the chooser to email-capable apps.
        emailIntent.setType("message/rfc822");
        Intent emailIntentChooser = Intent.createChooser(emailIntent,
                AndroidApplication.getStringResource(R.string.send_app_log_select_email_app_title));

        // Falls back to the bare intent when no chooser intent comes back.
        if (emailIntentChooser != null) {
            this.startActivityForResult(emailIntentChooser, EMAIL_APP_REQUEST_CODE);
        } else {
            this.startActivityForResult(emailIntent, EMAIL_APP_REQUEST_CODE);
        }
    }

    @Override
    public void showFailedResult(SetupFailInfo setupFailInfo) {
        Log.d("Setup", "Download camera log failed");
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            startConnectingAnimation();
        } else {
            stopConnectingAnimation();
        }
    }

    @Override
    public void showNoConnectionDialog() {
        NoConnectionDialogFragment dialog = NoConnectionDialogFragment.newInstance();
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void showSetupDialog() {
        startConnectingAnimation();
    }

    @Override
    public void showSuccessResult() {
        Log.d("Setup", "Download camera log success");
        dismissSetupDialog();
    }

    @Override
    public void showUpdateFirmwareStatus(String updateFirmwareStatus) {
        if (mPairingStatusText != null) {
            mPairingStatusText.setText(updateFirmwareStatus);
        }
    }

    /**
     * Skips views that are not bound and animations already running, so repeated calls do not
     * restart a cycle.
     */
    @Override
    public void startConnectingAnimation() {
        if (mRouterWifiImg != null && !routerWifiAnimation.isRunning()) {
            mRouterWifiImg.setImageDrawable(routerWifiAnimation);
            routerWifiAnimation.start();
        }

        if (mDeviceWifiImg != null && !deviceWifiAnimation.isRunning()) {
            mDeviceWifiImg.setImageDrawable(deviceWifiAnimation);
            deviceWifiAnimation.start();
        }
    }

    /**
     * Both drawables are stopped even when the views are unbound; clearAnimation runs only on
     * bound views.
     */
    @Override
    public void stopConnectingAnimation() {
        routerWifiAnimation.stop();
        deviceWifiAnimation.stop();
        if (mRouterWifiImg != null) { mRouterWifiImg.clearAnimation(); }
        if (mDeviceWifiImg != null) { mDeviceWifiImg.clearAnimation(); }
    }
}
