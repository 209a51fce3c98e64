/*
 * Final setup screen that shows the front image of the configured device subtype and, for device
 * type 4, a hint whose keyword blinks red. onCreate reads the device type from the arguments and
 * the subtype from setup preferences. onViewCreated starts the presenter, registers the screen
 * with the tracker and fills the views. onDestroyView undoes the presenter and tracker steps, and
 * Continue hands navigation to the presenter.
 */
package com.galtaza.demo2.fragments.setup.finish;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.fragments.setup.rename.SetupChangeDeviceNameFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.CameraUtils;

public class SetupDoneFragment extends ButterKnifeFragment implements SetupDoneView {
    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    public static final String EXTRA_DEVICE_TYPE = "SetupChangeDeviceNameFragment_extra_int_device_type";

    @BindView(R.id.img_device)
    ImageView mDeviceImg;

    @BindView(R.id.btn_continue)
    Button mContinueBtn;

    @BindView(R.id.text_repeater_location_hint)
    TextView mRepeaterLocationHintText;

    private SetupDonePresenter presenter;
    private int deviceType;
    private SetupCameraPreferences preferences;
    private int deviceSubType;

    /**
     * Toggles the span colour on a self-rescheduling timer. Starting from false at t=0 with red
     * already shown, it turns transparent at 900 ms and red at 1000 ms, so red stays visible for
     * 900 of every 1000 ms.
     */
    private void blinkHighlight(final TextView textView, final Spannable text,
                                final int start, final int end,
                                final boolean highlight) {
        // Ends the loop once the view is gone, since each tick calls back through this check
        // before posting the next one.
        if (getView() == null) {
            return;
        }

        int delay = highlight ? 100 : 900;
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes the previous colour span first, so spans do not pile up on every tick.
                for (ForegroundColorSpan old : text.getSpans(start, end, ForegroundColorSpan.class)) {
                    text.removeSpan(old);
                }
                if (highlight) {
                    text.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    text.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Update the displayed text
                textView.setText(text);

                blinkHighlight(textView, text, start, end, !highlight);
            }
        }, delay);
    }

    private void showRepeaterHint() {
        // device type 4 is the repeater
        if (deviceType == 4) {
            mRepeaterLocationHintText.setVisibility(View.VISIBLE);
            String importantKw = AndroidApplication.getStringResource(R.string.important_label);
            String hintText = AndroidApplication.getStringResource(R.string.please_arrange_repeater_way_from_router,
                    importantKw,
                    AndroidApplication.getStringResource(R.string.repeater_model_name),
                    AndroidApplication.getStringResource(R.string.repeater_distance));
            Spannable spanText = new SpannableString(hintText);
            // indexOf gives -1 when the keyword is missing, and the check below turns any index
            // under 5 into 0. For example, -1 becomes 0, and the span then covers the keyword's
            // length from the start.
            int start = hintText.indexOf(importantKw);
            if (start < 5) {
                start = 0;
            }
            int end = start + importantKw.length();
            spanText.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mRepeaterLocationHintText.setText(spanText);
            // Begins with false because red was just applied, so the first tick hides it.
            blinkHighlight(mRepeaterLocationHintText, spanText, start, end, false);
        } else {
            mRepeaterLocationHintText.setVisibility(View.GONE);
        }
    }

    /**
     * Passing the type through arguments lets it survive the fragment being recreated.
     */
    public static SetupDoneFragment newInstance(int deviceType) {
        SetupDoneFragment fragment = new SetupDoneFragment();
        Bundle params = new Bundle();
        params.putInt(EXTRA_DEVICE_TYPE, deviceType);
        fragment.setArguments(params);
        return fragment;
    }

    private void updateView() {
        // Uses the subtype read from preferences in onCreate, not the device type from the
        // arguments.
        int resId = CameraUtils.getSetupImageResourceFront(deviceSubType);
        mDeviceImg.setImageResource(resId);
        showRepeaterHint();
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        presenter.directToHome();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments deviceType stays 0, so the repeater hint is hidden.
        if (getArguments() != null) {
            deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
        }
        presenter = new SetupDonePresenter();
        preferences = new SetupCameraPreferences();
        deviceSubType = preferences.getDeviceSubType();
        Log.i("SetupInfo", "SETUP SUCCESS, uuid: " + preferences.getCameraUUID() + ", firmwareVersion: " + preferences.getFirmwareVersion());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setup_done, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
        // Pairs with the setCurrentScreenName call in onViewCreated.
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(SetupDoneFragment.class);
        // Runs after the views are bound, because it writes to the image and the hint text.
        updateView();
    }
}
