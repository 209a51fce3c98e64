/*
 * Shows a recovery code inside a two-factor dialog and lets the user save a screenshot of it or
 * confirm. The code arrives in the arguments bundle from newInstance, is read in onCreate, and is
 * shown by initView once the bound views exist. Saving starts in onSaveRecoveryCodeClick, which
 * either captures at once or asks for storage permission. The answer comes back in
 * onRequestPermissionsResult, which retries the capture or, after a permanent denial, offers the
 * app settings screen. Submitting notifies an optional listener and closes the dialog.
 */
package com.galtaza.demo2.dialogs;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CalendarUtils;
import com.utils.CaptureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class SaveRecoveryCodeConfirmDialogFragment extends ButterKnifeDialogFragment {
    private static final String EXTRA_RECOVERY_CODE = "extra_recovery_code";
    /**
     * onRequestPermissionsResult matches this request code to recognise the storage request made
     * by this fragment.
     */
    private static final int REQUEST_STORAGE_FOR_SAVE_RECOVERY_CODE = 1;
    @BindView(R.id.tv_title)
    TextView mTitleText;

    @BindView(R.id.tv_subtitle)
    TextView mSubtitleText;

    @BindView(R.id.tv_recovery_code)
    TextView mRecoveryCodeText;

    @BindView(R.id.btn_submit)
    Button mSubmitBtn;

    /**
     * Created in onCreate and used only to delay the capture after permission is granted.
     */
    private Handler handler;

    /**
     * Relies on recoveryCode from onCreate and on the bound views. A subtitle that formats to
     * empty text is hidden rather than shown blank.
     */
    private void initView() {
        String title = AndroidApplication.getStringResource(R.string.two_factor_auth_label);
        mTitleText.setText(title);

        String subtitle = AndroidApplication.getStringResource(R.string.save_recovery_code_confirm_message, AndroidApplication.getStringResource(R.string.recovery_code).toLowerCase());
        if (!TextUtils.isEmpty(subtitle)) {
            mSubtitleText.setText(subtitle);
            mSubtitleText.setVisibility(View.VISIBLE);

        } else {
            mSubtitleText.setVisibility(View.GONE);
        }
        mRecoveryCodeText.setText(recoveryCode);
        enableSubmitButton();
    }

    /**
     * Optional, because onSubmitClick skips it when it is null. It is set only through
     * setSaveRecoveryCodeConfirmListener.
     */
    private SaveRecoveryCodeConfirmListener submitListener;
    private String recoveryCode;

    public interface SaveRecoveryCodeConfirmListener {
        void onSubmitClick();
    }

    public SaveRecoveryCodeConfirmDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the code through arguments lets onCreate read it back, including after the system
     * recreates the fragment.
     */
    public static SaveRecoveryCodeConfirmDialogFragment newInstance(String recoveryCode) {
        SaveRecoveryCodeConfirmDialogFragment fragment = new SaveRecoveryCodeConfirmDialogFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_RECOVERY_CODE, recoveryCode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        // Expects the fragment to be created through newInstance, since the arguments bundle is
        // dereferenced without a null check. A missing key leaves recoveryCode null.
        recoveryCode = bundle.getString(EXTRA_RECOVERY_CODE);

        // The no-argument Handler binds to the looper of the thread running onCreate, so its
        // delayed posts run on that thread.
        handler = new Handler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_save_recovery_code_confirm_dialog_fragment, container, false);
    }


    public void setSaveRecoveryCodeConfirmListener(SaveRecoveryCodeConfirmListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * The listener is called before dismissal, and dismissAllowingStateLoss lets the dismissal go
     * ahead even after the host's state has been saved.
     */
    @OnClick(R.id.btn_submit)
    public void onSubmitClick() {
        if (submitListener != null) {
            submitListener.onSubmitClick();
        }
        dismissAllowingStateLoss();
    }

    private void enableSubmitButton() {
        mSubmitBtn.setEnabled(true);
    }

    @OnClick(R.id.img_save_recovery_code)
    public void onSaveRecoveryCodeClick() {
        // When scoped storage is both enabled and supported, no runtime permission is checked.
        // Otherwise the capture needs the storage permission, and if it is missing a request is
        // made whose result arrives in onRequestPermissionsResult.
        if(AndroidFrameworkUtils.isScopedStorageEnabled() && AndroidFrameworkUtils.supportScopedStorage()){
            saveRecoveryCodeSnapshot();
            return;
        }
        if (AndroidFrameworkUtils.isStoragePermissionGranted(AppApplication.getAppContext())) {
            saveRecoveryCodeSnapshot();

        } else {
            Log.d("AppDebug", "Request storage permission for saving recovery code");
            AndroidFrameworkUtils.requestStoragePermission(this, REQUEST_STORAGE_FOR_SAVE_RECOVERY_CODE);
        }
    }

    /**
     * Captures the activity window's root view as a JPEG named recovery_code_ plus a
     * yyyy-MM-dd_HHmmss timestamp and writes it to the image directory. It then hands the file to
     * saveImageToGallery and shows a success toast. Any Throwable along the way, including a null
     * activity, ends in the failure toast instead.
     */
    private void saveRecoveryCodeSnapshot() {
        String timestamp = CalendarUtils.convertTime(new Date(), "yyyy-MM-dd_HHmmss");
        StringBuilder fileCameraSnapshot = new StringBuilder();
        fileCameraSnapshot.append("recovery_code_").append(timestamp).append(".jpg");

        File imageDir = CaptureUtils.getImageDir(AppApplication.getAppContext());
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        File resultFile = new File(imageDir, fileCameraSnapshot.toString());
        try {
            View rootView = getActivity().getWindow().getDecorView().getRootView();

            // The drawing cache is on only while the bitmap is created and is turned off right
            // after.
            rootView.setDrawingCacheEnabled(true);
            Bitmap bp = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);

            FileOutputStream fos = new FileOutputStream(resultFile);
            // The finally block closes the stream even when compressing or flushing throws, and
            // that exception still reaches the outer catch.
            try {
                bp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            Log.d("AppDebug", "Save recovery code confirm dialog, on save snapshot, path: " + resultFile.getAbsolutePath());

            Uri uri = AndroidFrameworkUtils.saveImageToGallery(resultFile);
            // The media scan broadcast is sent only when the gallery step returned a URI and the
            // fragment is still attached.
            if (uri != null && getActivity() != null) {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
            String devicelabel = AndroidApplication.getStringResource(R.string.device_label);
            showToast(AndroidApplication.getStringResource(R.string.take_snapshot_success, devicelabel.toLowerCase()));

        } catch (Throwable e) {
            e.printStackTrace();
            showToast(AndroidApplication.getStringResource(R.string.take_snapshot_fail));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_FOR_SAVE_RECOVERY_CODE) {
            Log.d("AppDebug", "Save recovery code confirm dialog, onRequestPermissionsResult: REQUEST_STORAGE_FOR_SAVE_RECOVERY_CODE");
            // Only the first grant result is checked. An empty array, which Android gives when the
            // request is interrupted, counts as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The capture runs 300 ms later on the handler's thread rather than inside this
                // callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveRecoveryCodeSnapshot();
                    }
                }, 300);
            } else {
                Log.d("AppDebug", "Save recovery code confirm dialog, user denied storage permission for snapshot");

                // The explanation appears only when the system will no longer show the request, as
                // after a denial with don't-ask-again. A plain denial only logs.
                if (!AndroidFrameworkUtils.canShowStoragePermissionRequest(this)) {
                    Log.d("AppDebug", "Save recovery code confirm dialog, user has denied Storage with Don't Ask Again option");

                    showStoragePermissionExplanation();
                }
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled. Its confirm button opens this app's settings page
     * and its cancel button only logs.
     */
    private void showStoragePermissionExplanation() {
        CustomConfirmDialogFragment permissionExplanationConfirmDialogFragment = CustomConfirmDialogFragment.newInstance(null,
                AndroidApplication.getStringResource(R.string.storage_permission_required_for_recording_msg),
                AndroidApplication.getStringResource(R.string.setting_label),
                AndroidApplication.getStringResource(R.string.cancel_label),
                null);
        CustomConfirmDialogFragment.CustomConfirmDialogListener confirmDialogListener = new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                AndroidFrameworkUtils.openAppSetting(SaveRecoveryCodeConfirmDialogFragment.this);
            }

            @Override
            public void onCancelClick() {
                Log.d("AppDebug", "Save recovery code confirm dialog, on user cancel storage explanation permission dialog");
            }
        };
        permissionExplanationConfirmDialogFragment.setConfirmDialogListener(confirmDialogListener);
        permissionExplanationConfirmDialogFragment.setCancelable(false);

        // The tag lookup stops a second copy from being shown while one is already added. Without
        // a fragment manager, nothing is shown.
        if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("storage_permission_explanation_dialog") == null) {
            try {
                permissionExplanationConfirmDialogFragment.show(getFragmentManager(), "storage_permission_explanation_dialog");

            } catch (Exception e) {
                // The dialog could not be shown; ignore
            }
        }
    }
}
