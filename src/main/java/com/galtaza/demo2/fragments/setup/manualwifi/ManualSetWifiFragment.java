/*
 * Lets the user enter or edit a Wi-Fi name, choose a security type and type a password, then asks
 * the presenter to configure the camera with those values. The SSID and security type from
 * newInstance are read in onCreate and used by updateView to fill the widgets. A password watcher
 * enables the continue button only while the password has at least eight characters. Setup
 * callbacks close the setup dialog and pass success or the specific failure to the presenter.
 * setupActive is true only between onViewCreated and onDestroyView. The forced network from
 * onCreate is released in onDestroy.
 */
package com.galtaza.demo2.fragments.setup.manualwifi;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.tasks.SetupCameraTask;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.KeyboardUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupFlowHelper;
import com.orhanobut.logger.Logger;

import java.util.Arrays;

/**
 * Serves as the presenter's view and as a SetupCameraTask listener, and is passed as itself to
 * SetupFlowHelper.
 */
public class ManualSetWifiFragment extends ButterKnifeFragment implements ManualSetWifiView, SetupCameraTask.SetupCameraListener {
    @BindView(R.id.spnWifiSecurityType)
    Spinner mSecuritySpinner;
    @BindView(R.id.edtWifiName)
    EditText mWifiNameEditText;
    @BindView(R.id.edtWifiPassword)
    EditText mWifiPasswordEditText;
    @BindView(R.id.btn_continue)
    Button mConnectBtn;
    @BindView(R.id.tvSelectAnotherWifi)
    TextView mSelectOtherTextView;
    /**
     * Used only to prefill the widgets; onConnectClick reads the widgets, so user edits win over
     * these argument values.
     */
    private String ssid;
    private String securityType;
    private SetupFlowHelper setupFlowHelper;
    private ManualSetWifiPresenter presenter;
    /**
     * dismissSetupDialog acts only when this holds a dialog that is currently showing.
     */
    private DialogFragment setupDialog;
    /**
     * Guards onSetupCameraSuccess and onSetupCameraFailed so results that arrive after the view is
     * destroyed are dropped.
     */
    private boolean setupActive;

    /**
     * Values are stored under the same keys that onCreate reads back; either may be null.
     */
    public static ManualSetWifiFragment newInstance(String ssid, String securityType) {
        ManualSetWifiFragment fragment = new ManualSetWifiFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("_extra_manual_ssid", ssid);
        bundle.putSerializable("_extra_manual_sec_type", securityType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Changes the host activity's window, not just this fragment: the layout resizes when the
        // keyboard opens, and the keyboard starts hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return inflater.inflate(R.layout.setup_manual_set_wifi_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // presenter was created in onCreate, which runs earlier, so it is non-null here; it is
        // stopped again in onDestroyView.
        presenter.start(this);
        setupActive = true;
        CurrentScreenTracker.getInstance().setCurrentScreenName(ManualSetWifiFragment.class);
        updateView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(getClass().getSimpleName() + " onCreate");
        // Requires the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        ssid = (String) getArguments().getSerializable("_extra_manual_ssid");
        securityType = (String) getArguments().getSerializable("_extra_manual_sec_type");
        presenter = new ManualSetWifiPresenter();
        setupFlowHelper = new SetupFlowHelper(getActivity(), this);
        // Kept for the whole fragment lifetime, not just the view's, because the matching
        // unForceNetwork is in onDestroy.
        NetworkUtils.forceNetwork();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkUtils.unForceNetwork();
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView. Removing the watcher matters because updateView adds it
        // again each time the view is recreated, which would otherwise stack listeners.
        mSelectOtherTextView.setText(null);
        if (mWifiPasswordEditText != null) {
            mWifiPasswordEditText.removeTextChangedListener(wifiPasswordWatcher);
        }
        super.onDestroyView();
        presenter.stop();
        setupActive = false;
    }

    @OnClick(R.id.btn_continue)
    public void onConnectClick() {
        KeyboardUtils.hideSoftInputMethod(getActivity());
        String wifiSsid = mWifiNameEditText.getText().toString();
        String password = mWifiPasswordEditText.getText().toString();
        // Shadows the field, so the spinner's current choice is sent rather than the argument
        // value.
        String securityType = mSecuritySpinner.getSelectedItem().toString();
        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        setupCameraPreferences.putSetupWifiSignalLevel(-121);
        Log.d("DevLog", "Manual set Wi-Fi, on connect click: " + wifiSsid);
        // The password is not rechecked here; the button is disabled below eight characters. The
        // camera SSID is passed as an empty string.
        presenter.configureCamera(wifiSsid, password, securityType, setupCameraPreferences.getDeviceType(), "");
    }

    private void showLowBatteryWarning(String msg) {
        // The dialog's button sends the flow back to the setup welcome screen through the
        // presenter.
        LayoutUtils.showLowBatteryWarningDialog(getActivity(), msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.directToSetupWelcome();
            }
        });
    }

    @OnCheckedChanged(R.id.ic_show_password)
    public void onCheckedChange(boolean isChecked) {
        // Changing the input type to or from a password variation resets the typeface, so it is
        // saved first and restored after. The cursor is moved to the end so toggling does not jump
        // it to the start.
        Typeface face = mWifiPasswordEditText.getTypeface();
        if (isChecked) {
            mWifiPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mWifiPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        mWifiPasswordEditText.setSelection(mWifiPasswordEditText.getText().length());
        mWifiPasswordEditText.setTypeface(face);
    }

    /**
     * Update connect button state depends on entered password length
     */
    private void updateConnectButtonState() {
        // Example: "abc1234" (7 characters) disables the button and "abc12345" (8) enables it. The
        // null checks cover calls made when the views are not bound.
        boolean isConnectButtonEnabled = mWifiPasswordEditText != null && (mWifiPasswordEditText).length() >= 8;
        if (mConnectBtn != null) {
            mConnectBtn.setEnabled(isConnectButtonEnabled);
        }
    }

    /**
     * Instantiate and set state for default UI components
     */
    private void updateView() {
        Log.d("DevLog", "Manual set Wi-Fi dialog shown, SSID: " + ssid);
        mWifiNameEditText.setSingleLine();
        // A null ssid leaves the field empty.
        mWifiNameEditText.setText(ssid);

        ArrayAdapter<String> securityTypeAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.spinner_item, Arrays.asList(getResources().getStringArray(R.array.security_type)));
        securityTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // Set select item in security type
        mSecuritySpinner.setAdapter(securityTypeAdapter);
        // getPosition returns -1 when securityType is null or not in the resource array; the
        // spinner then keeps the adapter's default item.
        int pos = securityTypeAdapter.getPosition(securityType);
        if (pos >= 0) {
            mSecuritySpinner.setSelection(pos);
        }

        // Paired with the removal in onDestroyView.
        mWifiPasswordEditText.addTextChangedListener(wifiPasswordWatcher);
        // Sets the initial state, so an empty password starts with the button disabled.
        updateConnectButtonState();

        styleAnotherWifiLink();
    }

    /**
     * Generate underline style for select another link
     */
    private void styleAnotherWifiLink() {
        String linkText = AndroidApplication.getStringResource(R.string.setup_manual_use_another);
        SpannableString content = new SpannableString(linkText);

        int linkColor = AndroidApplication.getIntColor(getActivity(), R.color.setup_main_text_color);
        // The colour and the underline both cover the whole string, from 0 to its length.
        content.setSpan(new ForegroundColorSpan(linkColor), 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);

        mSelectOtherTextView.setText(content);
    }

    @OnClick(R.id.tvSelectAnotherWifi)
    public void onAnotherWifiSelected() {
        // Asks the presenter to post ShowCameraWifiEvent, so the user can pick a network instead
        // of typing one.
        startScanWifi();
    }

    @Override
    public void startScanWifi() {
        presenter.startGetCameraWifi();
    }

    @Override
    public void showSetupDialog() {
    }

    @Override
    public void dismissSetupDialog() {
        if (setupDialog != null && setupDialog.getDialog() != null
                && setupDialog.getDialog().isShowing()) {
            // Dismissing while allowing state loss avoids an exception if this runs after the
            // activity has saved its state.
            setupDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSetupCameraSuccess() {
        if (!setupActive) {
            return;
        }
        showLoading(false);
        dismissSetupDialog();
        // Closes the loading state and dialog before navigating, so the presenter's event lands on
        // a clean screen.
        presenter.onSetupSuccess();
    }

    @Override
    public void onSetupCameraFailed() {
        if (!setupActive) {
            return;
        }
        showLoading(false);
        dismissSetupDialog();
        presenter.onSetupFailed();
    }

    @Override
    public void onStartSetup() {
        showSetupDialog();
    }

    /**
     * Network-check progress is not shown here.
     */
    @Override
    public void onStartCheckingNetwork() {

    }

    @Override
    public void onConnectToHomeWifiFailed() {
        // Unlike success and the generic failure, this and the three failure callbacks below have
        // no setupActive check. Each sends its own error type to the presenter.
        showLoading(false);
        dismissSetupDialog();
        presenter.onConnectToHomeWifiFailed();
    }

    @Override
    public void onGetUuidOrFirmwareVersionFailed() {
        showLoading(false);
        dismissSetupDialog();
        presenter.onGetUuidOrFirmwareVersionFailed();
    }

    @Override
    public void onSetTenancyUrlFailed() {
        showLoading(false);
        dismissSetupDialog();
        presenter.onSetTenancyUrlFailed();
    }

    @Override
    public void onSendDataToCameraFailed() {
        showLoading(false);
        dismissSetupDialog();
        presenter.onSendDataToCameraFailed();
    }

    @Override
    public void onLowBatteryDetected(String deviceId, float batteryLevel) {
        // The message text comes from CameraUtils using the device id and the battery level.
        final String warningMsg = CameraUtils.getLowBatteryWarningMessage(deviceId, batteryLevel);
        showLowBatteryWarning(warningMsg);
    }

    /**
     * Created when the fragment object is built, so it is non-null when onDestroyView removes it.
     */
    private TextWatcher wifiPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateConnectButtonState();
        }
    };
}
