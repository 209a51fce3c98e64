/*
 * Lets the user rename a repeater during setup, either by tapping one of three preset names or by
 * typing a custom one, then shows a spinning wait state until the presenter reports the result.
 * The device type from the fragment arguments picks which preset labels appear and whether the
 * preset or the custom layout shows first, and a blinking red label in a location hint starts as
 * the view is built. A submit sends the camera UUID and repeater MAC from setup preferences along
 * with the chosen name. Success and failure both stop the spinner, show a toast and ask the
 * presenter to open the setup-done screen, so the flow continues either way. The presenter is
 * started in onViewCreated and stopped in onDestroyView.
 */
package com.galtaza.demo2.fragments.setup.rename;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import com.galtaza.demo2.utils.KeyboardUtils;
import com.galtaza.demo2.utils.StringUtils;

public class SetupChangeRepeaterNameFragment extends ButterKnifeFragment implements SetupChangeRepeaterNameView {
    /**
     * Argument key read in onCreate; with no arguments deviceType stays 0, which takes the non-1,
     * non-4 path in showPredefinedNames.
     */
    public static final String EXTRA_DEVICE_TYPE = "SetupChangeDeviceNameFragment_extra_int_device_type";

    private SetupCameraPreferences cameraPreferences;

    private SetupChangeRepeaterNamePresenter presenter;

    private Handler handler;

    private int deviceType;

    private boolean viewAttached;

    private int deviceSubType;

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

    @BindView(R.id.text_repeater_location_hint)
    TextView mRepeaterLocationHintText;

    /**
     * Recolors [start, end) and reschedules itself on the root view, alternating red for 900 ms
     * and transparent for 100 ms. Trace from showLocationHint: it paints the range red, then calls
     * this with isRed=false, so after 900 ms the range turns transparent; that run calls back with
     * isRed=true, which waits 100 ms and restores red. The chain ends only when getView() is null
     * at the moment it would reschedule.
     */
    private void blinkHighlight(final TextView textView, final Spannable text, final int start, final int end, final boolean isRed){
        if (null == getView()){
            return;
        }
        int delay = isRed?100:900;
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Old color spans in the range are removed first so they do not pile up on the
                // Spannable with every toggle.
                for (ForegroundColorSpan old : text.getSpans(start, end, ForegroundColorSpan.class)) {
                    text.removeSpan(old);
                }
                if (isRed){
                    text.setSpan(new ForegroundColorSpan(Color.RED), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    text.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Setting the same Spannable again makes the TextView show the changed span.
                textView.setText(text);
                blinkHighlight(textView, text,  start, end, !isRed);
            }
        }, delay);
    }

    /**
     * The name comes from either the edit text or a preset button label; both identifiers are read
     * from setup preferences at submit time.
     */
    private void submitRepeaterName(String repeaterName) {

        presenter.updateRepeater(cameraPreferences.getCameraUUID(), cameraPreferences.getRepeaterMac(), repeaterName);
    }

    private void showLocationHint(){
        mRepeaterLocationHintText.setVisibility(View.VISIBLE);
        String mImportantLabel = AndroidApplication.getStringResource(R.string.important_label);
        String hint = AndroidApplication.getStringResource(R.string.please_arrange_repeater_way_from_router, mImportantLabel, AndroidApplication.getStringResource(R.string.repeater_model_name),
                AndroidApplication.getStringResource(R.string.repeater_distance));
        Spannable wordToSpan = new SpannableString(hint);
        // indexOf returns -1 when the label is absent, and any start below 5, including -1, is
        // clamped to 0. Example: a 9-character label found at index 3 becomes start 0, end 9, so
        // the red covers three characters before it and only six of the label; when the label is
        // absent, start is 0 and end is the label length.
        int start = hint.indexOf(mImportantLabel);
        if (start < 5){
            start = 0;
        }
        int end = start + mImportantLabel.length();
        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mRepeaterLocationHintText.setText(wordToSpan);
        // Blinking starts with isRed=false, so the red set just above stays for 900 ms before it
        // first turns transparent.
        blinkHighlight(mRepeaterLocationHintText, wordToSpan, start, end, false);
    }

    /**
     * deviceType goes into the arguments rather than a field so that it is still there when the
     * system re-creates the fragment.
     */
    public static SetupChangeRepeaterNameFragment newInstance(int deviceType) {
        SetupChangeRepeaterNameFragment fragment = new SetupChangeRepeaterNameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DEVICE_TYPE, deviceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * INVISIBLE, not GONE, keeps the two name layouts' space, so the screen does not shift while
     * the loading layout is shown.
     */
    private void showWaitingState() {
        mChangeDevNameTitleText.setText(AndroidApplication.getStringResource(R.string.change_device_name_waiting_message));
        startConnectingAnimation();
        mLoadingImg.setImageResource(R.drawable.loading_sign);
        mLoadingView.setVisibility(View.VISIBLE);
        mDeviceNameCustomView.setVisibility(View.INVISIBLE);
        mDeviceNamePredefinedView.setVisibility(View.INVISIBLE);
    }

    private void showPredefinedNames() {
        // Type 1 gets one set of preset labels; every other value, including the default 0, gets
        // the other set.
        if (deviceType == 1){
            mPredefinedNameButton1.setText(R.string.ciao_predefined_name_1);
            mPredefinedNameButton2.setText(R.string.ciao_predefined_name_2);
            mPredefinedNameButton3.setText(R.string.ciao_predefined_name_3);
        } else {
            mPredefinedNameButton1.setText(R.string.cherish_predefined_name_1);
            mPredefinedNameButton2.setText(R.string.cherish_predefined_name_2);
            mPredefinedNameButton3.setText(R.string.cherish_predefined_name_3);
        }

        // Type 4 opens straight on custom entry; all other types start on the presets, and
        // onCustomButtonClick switches to custom.
        if (deviceType == 4) {
            mDeviceNamePredefinedView.setVisibility(View.INVISIBLE);
            mDeviceNameCustomView.setVisibility(View.VISIBLE);
        } else {
            mDeviceNamePredefinedView.setVisibility(View.VISIBLE);
            mDeviceNameCustomView.setVisibility(View.INVISIBLE);
        }
        showLocationHint();
    }

    private void startConnectingAnimation() {
        // The null check covers calls made after unbind has cleared the bound views.
        if (mLoadingImg != null) {
            // One full turn about the image's own center every 1000 ms; the linear interpolator
            // keeps the speed even, so there is no visible pause at each repeat, and it runs until
            // clearAnimation.
            RotateAnimation rotate = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            mLoadingImg.startAnimation(rotate);
        }
    }

    private void stopConnectingAnimation() {
        if (mLoadingImg != null) {
            mLoadingImg.clearAnimation();
        }
    }

    /**
     * The toast string is built in two steps: the command name is formatted first and then passed
     * into set_command_failed. The setup-done screen opens after the toast, so a failed rename
     * does not stop setup.
     */
    @Override
    public void onChangeDeviceNameFailed() {

        Log.d("Setup", "Change repeater name failed");

        stopConnectingAnimation();

        // first translate command name
        String commandName = AndroidApplication.getStringResource(R.string.device_name_label, AndroidApplication.getStringResource(R.string.repeater_model_name));

        String toastMsg = AndroidApplication.getStringResource(R.string.set_command_failed, commandName);

        showToast(toastMsg);

        // show setup done screen
        presenter.showSetupDone(deviceType);
    }

    /**
     * Same steps as the failure callback; only the toast string differs.
     */
    @Override
    public void onChangeDeviceNameSuccess() {

        Log.d("Setup", "Change repeater name successfully");

        stopConnectingAnimation();

        // first translate command name
        String commandName = AndroidApplication.getStringResource(R.string.device_name_label, AndroidApplication.getStringResource(R.string.repeater_model_name));

        String toastMsg = AndroidApplication.getStringResource(R.string.set_command_success, commandName);

        showToast(toastMsg);

        // show setup done screen
        presenter.showSetupDone(deviceType);
    }

    @OnClick(R.id.img_clear_name)
    public void onClearNameClick() {
        // The field is null once the bindings have been cleared.
        if (mDeviceNameText != null) {
            mDeviceNameText.setText("");
        }
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        // hide keyboard
        KeyboardUtils.hideSoftInputMethod(getActivity());

        // The text is taken untrimmed, while the Continue button's enabled state came from the
        // trimmed value.
        String newDeviceName = mDeviceNameText.getText().toString();

        // An empty field returns with the keyboard already hidden and no other change on screen.
        if (TextUtils.isEmpty(newDeviceName)) {
            return;
        }

        submitRepeaterName(newDeviceName);

        // show waiting message
        showWaitingState();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // deviceType stays 0 when no arguments were set.
        if ((getArguments() != null)) {
            deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
        }

        // The presenter and preferences are created once per fragment instance, so they outlive
        // view re-creation; the presenter is bound to each new view in onViewCreated.
        presenter = new SetupChangeRepeaterNamePresenter();

        cameraPreferences = new SetupCameraPreferences();

        deviceSubType = cameraPreferences.getDeviceSubType();

        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ADJUST_RESIZE shrinks the window so the name field and Continue stay above the keyboard,
        // and STATE_HIDDEN keeps the keyboard closed on entry; both are set on the host activity's
        // window, so they remain after this screen is left.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return inflater.inflate(R.layout.fragment_setup_change_repeater_name, container, false);
    }

    @OnClick(R.id.btn_custom)
    public void onCustomButtonClick() {
        mDeviceNameCustomView.setVisibility(View.VISIBLE);
        mDeviceNamePredefinedView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the screen-tracker registration made in onViewCreated and stops the presenter
        // before the bound views go away.
        CurrentScreenTracker.getInstance().releaseScreen();
        presenter.stop();
        viewAttached = false;
    }

    @OnClick(R.id.btn_predefined_name_1)
    public void onPredefinedButton1Click() {
        // Preset labels are submitted as they are, without the validateDeviceName check that
        // custom names pass through.
        submitRepeaterName(mPredefinedNameButton1.getText().toString());
        showWaitingState();
    }

    @OnClick(R.id.btn_predefined_name_2)
    public void onPredefinedButton2Click() {
        submitRepeaterName(mPredefinedNameButton2.getText().toString());
        showWaitingState();
    }

    @OnClick(R.id.btn_predefined_name_3)
    public void onPredefinedButton3Click() {
        submitRepeaterName(mPredefinedNameButton3.getText().toString());
        showWaitingState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is started before anything can be submitted, so update results have a view
        // to reach.
        viewAttached = true;
        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(SetupChangeRepeaterNameFragment.class);
        // This also sets the preset labels and starts the blinking location hint.
        showPredefinedNames();
        // The watcher is attached before the stored name is set, so the setText below runs it once
        // and enables Continue when that name passes validation.
        mDeviceNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation sees the trimmed text, so leading or trailing spaces do not affect
                // whether Continue is enabled.
                String txt = s.toString().trim();
                mContinueBtn.setEnabled(StringUtils.validateDeviceName(txt));
            }
        });
        // Disabled first; it stays disabled when the stored name is empty or fails validation.
        mContinueBtn.setEnabled(false);

        String repeaterName = cameraPreferences.getCameraName();
        mDeviceNameText.setText(repeaterName);
        // The whole stored name is selected so that typing replaces it.
        mDeviceNameText.selectAll();
    }
}
