/*
 * Shows that two-factor authentication is on, with the recovery code from the KeyUriData given to
 * newInstance, and lets the user save a screenshot of the screen. A snapshot tap captures at once
 * under scoped storage. Otherwise it needs storage permission, requested with code 1, and
 * onRequestPermissionsResult resumes the capture on a grant or offers the app settings after a
 * lasting denial. The snapshotTaken flag, set only by a successful capture, decides whether
 * continue navigates at once or first shows a reminder dialog; both paths navigate through a
 * presenter call.
 */
package com.galtaza.demo2.fragments.auth;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.SaveRecoveryCodeConfirmDialogFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.models.responses.KeyUriData;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CalendarUtils;
import com.utils.CaptureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class TwoFactorAuthEnabledFragment extends ButterKnifeFragment implements TwoFactorAuthEnabledView {
    @BindView(R.id.text_2fa_status_title)
    TextView mTwoFactorAuthStatusTitleText;
    @BindView(R.id.text_recovery_code_value)
    TextView mRecoveryValueText;
    @BindView(R.id.text_recovery_code_desc)
    TextView mRecoveryCodeDescText;

    private TwoFactorAuthEnabledPresenter presenter;
    /**
     * Read from the arguments in onCreate; supplies the backup code for both the screen and the
     * reminder dialog.
     */
    private KeyUriData keyUriData;
    /**
     * True only after a capture finishes without error and never reset here; it is not saved in
     * instance state, so a recreated fragment starts at false.
     */
    private boolean snapshotTaken = false;
    /**
     * Created in onCreate with no looper, so it posts to the main thread; used only for the
     * delayed capture after a permission grant.
     */
    private Handler handler;

    private void showRecoveryCodeSaveDialog() {
        // The dialog cannot be dismissed by back or outside touch; its submit navigates exactly as
        // continue does after a snapshot.
        SaveRecoveryCodeConfirmDialogFragment saveRecoveryCodeConfirmDialogFragment = SaveRecoveryCodeConfirmDialogFragment.newInstance(keyUriData.getBackupCode());
        saveRecoveryCodeConfirmDialogFragment.setSaveRecoveryCodeConfirmListener(new SaveRecoveryCodeConfirmDialogFragment.SaveRecoveryCodeConfirmListener() {
            @Override
            public void onSubmitClick() {
                presenter.showTwoFactorAuthSetting();
            }
        });
        saveRecoveryCodeConfirmDialogFragment.setCancelable(false);

        try {
            saveRecoveryCodeConfirmDialogFragment.show(getFragmentManager(), "save_recovery_code_confirm_dialog");
        } catch (Exception ex) {

        }
    }

    private void showStoragePermissionDialog() {
        // Confirm hands this fragment to openAppSetting; cancel only logs.
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(null,
                AndroidApplication.getStringResource(R.string.storage_permission_required_for_recording_msg),
                AndroidApplication.getStringResource(R.string.setting_label),
                AndroidApplication.getStringResource(R.string.cancel_label), null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d("Kestrel", "On user cancel storage explanation permission dialog");
            }

            @Override
            public void onConfirmClick() {
                AndroidFrameworkUtils.openAppSetting(TwoFactorAuthEnabledFragment.this);
            }
        });
        dialogFragment.setCancelable(false);

        if (dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) return;

        try {
            dialogFragment.show(getFragmentManager(), "storage_permission_explanation_dialog");
        } catch (Exception ex) {

        }
    }

    public static TwoFactorAuthEnabledFragment newInstance(KeyUriData keyUriData) {

        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate, and KeyUriData must be Serializable for
        // putSerializable to accept it.
        bundle.putSerializable("extra_key_uri_data", keyUriData);
        TwoFactorAuthEnabledFragment fragment = new TwoFactorAuthEnabledFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void takeRecoveryCodeSnapshot() {
        // The pattern resolves to seconds, so two captures within one second target the same name,
        // and FileOutputStream overwrites an existing file.
        String fileTitle = "recovery_code_" + CalendarUtils.convertTime(new Date(), "yyyy-MM-dd_HHmmss");

        String fileName = fileTitle + ".jpg";

        File imageDir = CaptureUtils.getImageDir(AppApplication.getAppContext());

        // If mkdirs fails, opening the output stream below throws and the catch reports failure.
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        File recoveryCodeImage = new File(imageDir, fileName);
        try {
            View decorView = getActivity().getWindow().getDecorView();
            View rootView = decorView.getRootView();
            // Captures the whole window, not only this fragment, via the drawing cache; the bitmap
            // is copied before the cache is disabled, which discards it. A null cache makes
            // createBitmap throw into the catch below.
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);

            FileOutputStream fos = new FileOutputStream(recoveryCodeImage);
            try {
                // The finally closes the stream even when compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            Log.d("Kestrel", "On take recovery code snapshot, path: " + recoveryCodeImage.getAbsolutePath());
            // A null result skips the scan broadcast but still counts as success.
            Uri savedToGalleryUri = AndroidFrameworkUtils.saveImageToGallery(recoveryCodeImage);
            if (savedToGalleryUri != null) {
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedToGalleryUri));
                }
            }

            showToast(AndroidApplication.getStringResource(R.string.take_snapshot_success,
                    AndroidApplication.getStringResource(R.string.device_label).toLowerCase()));
            snapshotTaken = true;

        } catch (Throwable e) {
            // Errors may come from capturing the view or from file handling
            e.printStackTrace();
            // Any Throwable, including a null activity after detaching, ends here with a failure
            // toast and the flag still false.
            showToast(AndroidApplication.getStringResource(R.string.take_snapshot_fail));
        }
    }

    private void updateView() {
        String statusDesc = AndroidApplication.getStringResource(R.string.two_factor_auth_status,
                AndroidApplication.getStringResource(R.string.two_factor_auth_label),
                AndroidApplication.getStringResource(R.string.on_label));
        mTwoFactorAuthStatusTitleText.setText(statusDesc);

        String formattedRecoveryCodeDesc = AndroidApplication.getStringResource(R.string.recovery_code_desc)
                + " " + AndroidApplication.getStringResource(R.string.recovery_code_purpose)
                + " " + AndroidApplication.getStringResource(R.string.recovery_code_enable_hint)
                + " " + AndroidApplication.getStringResource(R.string.recovery_code_lost_contact_customer_support);
        mRecoveryCodeDescText.setText(formattedRecoveryCodeDesc);

        mRecoveryValueText.setText(keyUriData.getBackupCode());
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        // Without a snapshot the user is only reminded, not blocked: submitting the dialog leads
        // to the same navigation.
        if (snapshotTaken) {
            // Get back to Two Factor Auth Setting
            Log.d("Kestrel", "Recovery code already saved, go back to 2FA setting");
            presenter.showTwoFactorAuthSetting();
        } else {
            // Warn user to save recovery code
            showRecoveryCodeSaveDialog();
        }
    }

    @OnClick(R.id.img_take_snapshot)
    public void onTakeSnapshotClick() {
        // Only when both scoped-storage checks pass is the capture done without a permission
        // check.
        if (AndroidFrameworkUtils.isScopedStorageEnabled() && AndroidFrameworkUtils.supportScopedStorage()) {
            takeRecoveryCodeSnapshot();
        } else {
            if (AndroidFrameworkUtils.isStoragePermissionGranted(AppApplication.getAppContext())) {
                takeRecoveryCodeSnapshot();
            } else {
                Log.d("Kestrel", "Request storage permission for saving recovery code");
                // Request code 1 is the value onRequestPermissionsResult matches to resume the
                // capture.
                AndroidFrameworkUtils.requestStoragePermission(this, 1);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires creation through newInstance: arguments are read unconditionally, so a fragment
        // without them fails here.
        keyUriData = (KeyUriData) getArguments().getSerializable("extra_key_uri_data");
        presenter = new TwoFactorAuthEnabledPresenter();
        handler = new Handler();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_two_factor_auth_enabled, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter started in onViewCreated, so the pair repeats for each view the
        // fragment creates.
        presenter.stop();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);
        updateView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 1 is the request code used for saving the recovery code
        if (requestCode == 1) {
            Log.d("Kestrel", "onRequestPermissionsResult: REQUEST_STORAGE_FOR_SAVE_RECOVERY_CODE");
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Runs the capture 300 ms later on the main thread rather than inside this
                // callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // have permission now - execute action
                        takeRecoveryCodeSnapshot();
                    }
                }, 300);
            } else {
                Log.d("Kestrel", "User denied storage permission for snapshot");
                // A false result, which the log reads as a don't-ask-again denial, brings up the
                // settings dialog; otherwise the denial ends here.
                boolean canShowExplanation = AndroidFrameworkUtils.canShowStoragePermissionRequest(this);
                if (!canShowExplanation) {
                    Log.d("Kestrel", "User has denied Storage with Don't Ask Again option, need to show explanation dialog");
                    showStoragePermissionDialog();
                }
            }
        }
    }
}
