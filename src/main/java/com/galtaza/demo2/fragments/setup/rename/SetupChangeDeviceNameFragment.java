/*
 * Lets the user rename a camera during setup, either by tapping one of three predefined names or
 * by typing a name that the continue button accepts only after validation. The fragment reads the
 * device type from its arguments and reads the stored name, sub type and identifiers from setup
 * preferences. It then hands the chosen name to the presenter, which posts an update event. Device
 * type 4 goes through a repeater update and starts on the typed-name panel. The presenter reports
 * success or failure, and either way the fragment stops the spinner and asks the presenter to show
 * setup done; a failure also shows a toast.
 */
package com.galtaza.demo2.fragments.setup.rename;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.KeyboardUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.galtaza.demo2.utils.StringUtils;

public class SetupChangeDeviceNameFragment extends ButterKnifeFragment implements SetupChangeDeviceNameView {
    public static final String EXTRA_DEVICE_TYPE = "SetupChangeDeviceNameFragment_extra_int_device_type";

    @BindView(R.id.btn_continue)
    Button mContinueBtn;

    @BindView(R.id.text_device_name)
    EditText mDeviceNameText;

    @BindView(R.id.img_clear_name)
    ImageView mClearNameImg;

    @BindView(R.id.layout_loading)
    View mLoadingView;

    @BindView(R.id.img_device)
    ImageView mDeviceImg;

    @BindView(R.id.img_loading)
    ImageView mLoadingImg;

    @BindView(R.id.layout_continue)
    View mContinueView;

    @BindView(R.id.text_change_device_name_title)
    TextView mChangeDevNameTitleText;

    @BindView(R.id.layout_device_name_custom)
    View mDeviceNameCustomView;

    @BindView(R.id.layout_device_name_predefined)
    View mDeviceNamePredefinedView;

    @BindView(R.id.btn_predefined_name_1)
    Button mPredefinedNameButton1;

    @BindView(R.id.btn_predefined_name_2)
    Button mPredefinedNameButton2;

    @BindView(R.id.btn_predefined_name_3)
    Button mPredefinedNameButton3;

    private SetupChangeDeviceNamePresenter presenter;
    private SetupCameraPreferences cameraPreferences;
    private Handler handler;

    /**
     * Set from the arguments in onCreate, and 0 when none are given. It picks the label set (type
     * 1), the title (type 5), and the repeater path and starting panel (type 4).
     */
    private int deviceType;
    /**
     * Read once from setup preferences in onCreate and used only to choose the device image.
     */
    private int deviceSubType;


    /**
     * True between onViewCreated and onDestroyView.
     */
    private boolean viewActive;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens, and resizes the window around the
        // keyboard once it appears instead of panning the content.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return inflater.inflate(R.layout.fragment_setup_change_device_name, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
        }

        presenter = new SetupChangeDeviceNamePresenter();
        cameraPreferences = new SetupCameraPreferences();
        deviceSubType = cameraPreferences.getDeviceSubType();
        handler = new Handler();

        // Fires the Wi-Fi vendor lookup once per fragment creation, before any view exists; the
        // presenter handles the reply for tracking only.
        presenter.loadWifiVendor();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewActive = true;

        // Gives the presenter this fragment; its callbacks check for a view before calling
        // onChangeDeviceNameSuccess or onChangeDeviceNameFailed.
        presenter.start(this);

        CurrentScreenTracker.getInstance().setCurrentScreenName(SetupChangeDeviceNameFragment.class);

        updatePredefinedNames();

        // Only device type 5 gets a title formatted with its setup model name; other types keep
        // the layout's title.
        if (deviceType == 5) {
            String deviceName = SetupUtils.getSetupModelName(deviceType);
            mChangeDevNameTitleText.setText(AndroidApplication.getStringResource(R.string.setup_change_device_name_AP_title, deviceName));
        }

        mDeviceNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Because of the trim, a name made only of spaces is checked as empty. The button
                // follows every edit, including programmatic setText calls.
                String text = editable.toString().trim();
                boolean validateName = StringUtils.validateDeviceName(text);
                mContinueBtn.setEnabled(validateName);
            }
        });

        // Must run before the setText below. setText fires afterTextChanged, so a stored name that
        // passes validation re-enables the button, while an invalid or missing one leaves it
        // disabled. In the reverse order, even a valid stored name would leave the button
        // disabled.
        mContinueBtn.setEnabled(false);

        String currentDeviceName = cameraPreferences.getCameraName();
        mDeviceNameText.setText(currentDeviceName);
        // Selecting the prefilled name lets the first keystroke replace it.
        mDeviceNameText.selectAll();
    }

    /**
     * Sends the rename for the camera UUID stored in setup preferences. The outcome comes back
     * later through the view callbacks, not from this call.
     */
    private void updateDeviceName(String value) {
        // Device type 4 is renamed through the repeater update request
        if (deviceType == 4) {
            presenter.requestRepeaterUpdate(cameraPreferences.getCameraUUID(), cameraPreferences.getRepeaterMac(), value);
        } else {
            presenter.requestDeviceUpdate(cameraPreferences.getCameraUUID(), value);
        }
    }

    /**
     * Replaces the title with a waiting message and starts the spinner. Both name panels become
     * INVISIBLE, so they keep their space but take no taps while the request runs; nothing here
     * shows them again.
     */
    private void showLoadingState() {
        mChangeDevNameTitleText.setText(AndroidApplication.getStringResource(R.string.change_device_name_waiting_message));

        startConnectingAnimation();
        mLoadingImg.setImageResource(R.drawable.loading_sign);
        mLoadingView.setVisibility(View.VISIBLE);
        mDeviceNameCustomView.setVisibility(View.INVISIBLE);
        mDeviceNamePredefinedView.setVisibility(View.INVISIBLE);
    }

    private void updatePredefinedNames() {
        // Device type 1 gets one set of three labels, and every other type gets the other set.
        if (deviceType == 1) {
            mPredefinedNameButton1.setText(R.string.ciao_predefined_name_1);
            mPredefinedNameButton2.setText(R.string.ciao_predefined_name_2);
            mPredefinedNameButton3.setText(R.string.ciao_predefined_name_3);
        } else {
            mPredefinedNameButton1.setText(R.string.cherish_predefined_name_1);
            mPredefinedNameButton2.setText(R.string.cherish_predefined_name_2);
            mPredefinedNameButton3.setText(R.string.cherish_predefined_name_3);
        }

        // display device img
        final int resourceId = CameraUtils.getSetupImageResourceFront(deviceSubType);
        mDeviceImg.setImageResource(resourceId);

        // Device type 4 starts on the typed-name panel with no predefined choices. Other types
        // start on the predefined panel, and btn_custom switches them over.
        if (deviceType == 4) {
            mDeviceNamePredefinedView.setVisibility(View.INVISIBLE);
            mDeviceNameCustomView.setVisibility(View.VISIBLE);
        } else {
            mDeviceNamePredefinedView.setVisibility(View.VISIBLE);
            mDeviceNameCustomView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Arguments are restored when the fragment is recreated, so deviceType is read back from this
     * bundle in onCreate rather than passed through a constructor.
     */
    public static SetupChangeDeviceNameFragment newInstance(int deviceType) {
        SetupChangeDeviceNameFragment fragment = new SetupChangeDeviceNameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DEVICE_TYPE, deviceType);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void startConnectingAnimation() {
        // The bound fields become null once the bindings are cleared, so a call after that does
        // nothing.
        if (mLoadingImg != null) {
            // Pivoting at half the view's own width and height turns the image about its centre:
            // one full turn per 1000 ms, linear, repeating until cleared.
            Animation rotateAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(1000);
            rotateAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.setRepeatCount(Animation.INFINITE);

            mLoadingImg.startAnimation(rotateAnim);
        }
    }

    private void stopConnectingAnimation() {
        if (mLoadingImg != null) {
            mLoadingImg.clearAnimation();
        }
    }

    @Override
    public void onChangeDeviceNameFailed() {
        Log.d("Setup", "Change device name failed");
        stopConnectingAnimation();
        showToast(AndroidApplication.getStringResource(R.string.change_camera_name_failed));

        presenter.showSetupDone(deviceType);
    }

    @Override
    public void onChangeDeviceNameSuccess() {
        Log.d("Setup", "Change device name successfully");
        stopConnectingAnimation();
        presenter.showSetupDone(deviceType);

    }


    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        KeyboardUtils.hideSoftInputMethod(getActivity());
        String deviceName = mDeviceNameText.getText().toString();
        // An empty field sends nothing and leaves the form as it is. Otherwise the request is
        // posted first and then the loading state is shown.
        if (TextUtils.isEmpty(deviceName)) return;
        updateDeviceName(deviceName);
        showLoadingState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the screen that was registered in onViewCreated.
        CurrentScreenTracker.getInstance().releaseScreen();
        presenter.stop();
        viewActive = false;
    }

    @OnClick(R.id.img_clear_name)
    public void onClearNameClick() {
        if (mDeviceNameText != null) {
            // The watcher then runs on the cleared text and sets the continue button from whether
            // an empty name validates.
            mDeviceNameText.setText("");
        }
    }

    @OnClick(R.id.btn_predefined_name_1)
    public void onPredefinedButton1Click() {
        // The label shown, chosen in updatePredefinedNames by device type, is sent as the new name
        // without passing through the text watcher.
        updateDeviceName(mPredefinedNameButton1.getText().toString());
        showLoadingState();
    }

    @OnClick(R.id.btn_predefined_name_2)
    public void onPredefinedButton2Click() {
        updateDeviceName(mPredefinedNameButton2.getText().toString());
        showLoadingState();
    }

    @OnClick(R.id.btn_predefined_name_3)
    public void onPredefinedButton3Click() {
        updateDeviceName(mPredefinedNameButton3.getText().toString());
        showLoadingState();
    }

    @OnClick(R.id.btn_custom)
    public void onCustomButtonClick() {
        // Only switches panels. The name field keeps its prefilled, selected text, and the
        // continue button keeps its current state.
        mDeviceNameCustomView.setVisibility(View.VISIBLE);
        mDeviceNamePredefinedView.setVisibility(View.INVISIBLE);
    }
}
