/*
 * Screen where the user confirms the current Wi-Fi and types its password before the presenter
 * chooses the next pairing step. newInstance stores the mode in the arguments, and onCreate hands
 * it to TyEnterWifiPresenter. onViewCreated starts the presenter with this view, and onResume asks
 * it to recheck Wi-Fi; setWifiSSID and showNoWifi are the view callbacks that update the network
 * row. A password watcher enables continue only from 8 characters, and a saved password is
 * prefilled when the shown SSID matches the saved one. onDestroyView removes the watcher and stops
 * the presenter, then onDestroy clears the handler and destroys it.
 */
package com.tuya.smart.android.demo.config;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.tuya.sdk.log.R;
import com.tuya.smart.sdk.TuyaSdk;
import com.wnafee.vector.compat.VectorDrawable;

public class TyEnterWifiFragment extends ButterKnifeFragment implements TyEnterWifiView {

    /**
     * Argument key for the pairing mode, written by newInstance and read in onCreate.
     */
    public static final String CONFIG_MODE = "config_mode";
    @BindView(R.id.network_tip)
    TextView m5gNetworkTip;
    @BindView(R.id.tv_bottom_button)
    Button mContinueBtn;
    private Handler mHandler;
    @BindView(R.id.iv_wifi)
    ImageView mIvWifi;
    /**
     * Default only: onCreate replaces it with the argument and needs getArguments() to be
     * non-null, so create the fragment through newInstance.
     */
    private int mMode = 1;
    @BindView(R.id.et_password)
    EditText mPassword;
    @BindView(R.id.ec_password_switch)
    ImageButton mPasswordSwitch;
    private TyEnterWifiPresenter mPresenter;
    @BindView(com.galtaza.demo2.R.id.tv_network)
    TextView mSSID;
    @BindView(com.galtaza.demo2.R.id.tv_other_wifi)
    TextView mTvOtherWifi;
    @BindView(com.galtaza.demo2.R.id.tv_wifi_status)
    TextView mTvWifiStatus;
    private int mWifiOnColor;
    /**
     * Rechecks the continue button after every edit, including programmatic ones from setWifiPass.
     */
    private TextWatcher mPasswordTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            validateContinueButton();
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };
    /**
     * Tracks whether the password is shown in plain text. It starts false to match the hidden icon
     * set in initView.
     */
    private boolean passwordOn = false;

    /**
     * The button is validated once here because the watcher fires only on later changes, so an
     * empty field starts with continue disabled.
     */
    private void initView() {
        setWifiVectorDrawable(mIvWifi);
        mIvWifi.setColorFilter(mWifiOnColor);
        mPasswordSwitch.setImageResource(R.drawable.ty_password_off);
        mPassword.setInputType(129);
        mPassword.addTextChangedListener(mPasswordTextWatcher);

        validateContinueButton();
    }

    public static TyEnterWifiFragment newInstance(int mode){
        TyEnterWifiFragment fragment = new TyEnterWifiFragment();
        Bundle args = new Bundle();
        args.putInt(CONFIG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills in the saved password only when the shown SSID exactly equals the saved setup SSID and
     * a saved password exists. For example, a shown "Home" with a saved "home" does not match,
     * because equals is case-sensitive. It replaces whatever the user typed.
     */
    private void prefillWifiInfo(String wifiSSID){
        if(TextUtils.isEmpty(wifiSSID)) return;

        SetupCameraPreferences preferences = new SetupCameraPreferences();

        String savedWifiNameSsid = preferences.getSetupWifiSsidSaved();
        String savedWifiPassword = preferences.getSetupWifiPassSaved();

        if(wifiSSID.equals(savedWifiNameSsid) && !TextUtils.isEmpty(savedWifiPassword)){
            Log.d("Mira", "TY enter Wi-Fi, pre-fill password for Wi-Fi: " + wifiSSID);
            setWifiPass(savedWifiPassword);
        }
    }

    /**
     * The background goes on mIvWifi and the drawable on the given view. Alpha 128 of 255 draws
     * the icon about half transparent.
     */
    private void setWifiVectorDrawable(ImageView imageView){
        VectorDrawable d = VectorDrawable.getDrawable(TuyaSdk.getApplication(), R.drawable.wifi_status);
        mIvWifi.setBackground(getResources().getDrawable(R.drawable.bg_bt_circle));
        d.setAlpha(128);
        imageView.setImageDrawable(d);
    }

    /**
     * Checks only the password, which needs at least 8 characters: 7 keeps continue disabled and 8
     * enables it. The SSID is not checked.
     */
    private boolean validateAllInputs(){
        boolean allInputsValid = mPassword != null && mPassword.getText().length() >= 8;
        return allInputsValid;
    }

    private void validateContinueButton() {
        if (mContinueBtn != null) {
            mContinueBtn.setEnabled(validateAllInputs());
        }
    }

    public void clickPasswordSwitch() {
        // The assignment inside the condition flips passwordOn, then branches on the new value.
        if(passwordOn = !passwordOn){
            mPasswordSwitch.setImageResource(R.drawable.ty_password_on);
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else {
            mPasswordSwitch.setImageResource(R.drawable.ty_password_off);
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // Moves the cursor back to the end of the text after the input type change.
        if(mPassword.getText().length() > 0){
            mPassword.setSelection(mPassword.getText().length());
        }
    }

    public String getWifiPass() {
        return mPassword.getText().toString();
    }

    public String getWifiSsId() {
        return mSSID.getText().toString();
    }

    public void hide5gTip() {
        m5gNetworkTip.setVisibility(View.GONE);
    }

    /**
     * Reachable only while validateAllInputs passes; the presenter decides the next step.
     */
    @OnClick(R.id.tv_bottom_button)
    public void onContinueClick() {
        mPresenter.goNextStep();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMode = getArguments().getInt(CONFIG_MODE);
        mPresenter = new TyEnterWifiPresenter(getActivity(), mMode);
        mHandler = new Handler();
        mWifiOnColor = AndroidApplication.getIntColor(getActivity(), R.color.navbar_font_color);
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.galtaza.demo2.R.layout.fragment_ty_enter_wifi, container, false);
    }

    /**
     * Passing null to removeCallbacksAndMessages clears everything queued on mHandler before the
     * presenter is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.onDestroy();
    }

    /**
     * Removes the watcher so that text changes after the view is gone don't run validation, and
     * stops the presenter.
     */
    public void onDestroyView() {
        if (mPassword != null) {
            mPassword.removeTextChangedListener(mPasswordTextWatcher);
        }
        super.onDestroyView();
        mPresenter.stop();
    }

    @OnClick(com.galtaza.demo2.R.id.tv_other_wifi)
    public void onOtherWifiClick() {
        mPresenter.userOtherWifi();
    }

    @OnClick(R.id.ec_password_switch)
    public void onPasswordSwitchClick() {
        clickPasswordSwitch();
    }

    /**
     * Rechecks Wi-Fi each time the screen resumes, so a network change made while away updates the
     * row.
     */
    public void onResume() {
        super.onResume();
        mPresenter.checkWifiNetworkStatus();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.start(this);
        initView();
        CurrentScreenTracker.getInstance().setCurrentScreenName(TyEnterWifiFragment.class);
    }

    public void setWifiPass(String password) {
        mPassword.setText(password);
        if(mPassword.getText().length() > 0){
            mPassword.setSelection(mPassword.getText().length());
        }
    }

    /**
     * Shows the network row and then tries to prefill the password; both are skipped when mSSID is
     * not bound.
     */
    public void setWifiSSID(String wifiSSID) {
        mIvWifi.setColorFilter(mWifiOnColor);
        mTvWifiStatus.setText(AndroidApplication.getStringResource(R.string.ty_ez_current_wifi_android));

        if (mSSID != null) {
            mSSID.setVisibility(View.VISIBLE);
            mSSID.setText(wifiSSID);
            prefillWifiInfo(wifiSSID);
        }
    }

    public void show5gTip() {
        m5gNetworkTip.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the network row and the 5g tip and clears the password, which disables continue
     * through the watcher.
     */
    public void showNoWifi() {
        mSSID.setVisibility(View.GONE);
        hide5gTip();
        setWifiPass("");
        mIvWifi.setColorFilter(Color.GRAY);
        mTvWifiStatus.setText(getString(R.string.ty_ez_current_no_wifi));
    }
}
