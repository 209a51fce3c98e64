/*
 * Shows the steps a user must follow before pairing a device, and forwards the pairing mode to the
 * next screen. onCreate reads the mode from the launching intent, then initView builds the
 * instruction text from string resources and wires the Continue button and the confirmation
 * checkbox. Each checkbox change sets the button's enabled state to match the box, and a click on
 * it starts ECActivity with the same mode.
 */
package com.tuya.smart.android.demo.config;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.tuya.smart.android.demo.base.activity.BaseActivity;
import com.tuya.smart.android.demo.base.utils.ActivityUtils;

/**
 * This activity is just for showing tips user has to follow to make pairing to our device work.
 */
public class AddDeviceTipActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = AddDeviceTipActivity.class.getSimpleName();

    private Button mContinueButton;
    private CheckBox mConfirmBlinkingCb;
    private TextView mStatusLightTip;

    /**
     * Pairing mode passed in and out under the "config_mode" extra; 1 is used when the launching
     * intent lacks it.
     */
    private int mMode = 1;

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton
            .OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Re-run on every toggle so the button follows the checkbox in both directions.
            validateContinueButton();
        }
    };

    private void goToSetupActivity() {
        final Intent intent = new Intent(this, ECActivity.class);
        // Passes the received mode on unchanged, so a caller's mode of 2 reaches ECActivity as 2.
        intent.putExtra("config_mode", mMode);
        ActivityUtils.startActivity(this, intent, 0, true);
    }

    private void initView() {
        mContinueButton = findViewById(R.id.btn_continue);
        mContinueButton.setOnClickListener(this);
        mStatusLightTip = findViewById(com.tuya.sdk.log.R.id.status_light_tip);

        final String firstStep = AndroidApplication.getStringResource(R.string.the_light_blinking_rapidly);
        final String secondStep = AndroidApplication.getStringResource(R.string.power_on_the_device);
        final String thirdStep = AndroidApplication.getStringResource(R.string.turn_on_off_device);
        final String forthStep = AndroidApplication.getStringResource(R.string.ensure_the_light_blinking_rapidly);
        final String note = AndroidApplication.getStringResource(R.string.pairing_instruction_note);

        final String lineBreak = "\n";

        // Joins the intro line, three numbered steps formatted from their own resources, and the
        // closing note; the result is parsed as HTML below.
        final String tip = firstStep + lineBreak
                + AndroidApplication.getStringResource(R.string.setup_html_step_1, secondStep)
                + lineBreak
                + AndroidApplication.getStringResource(R.string.setup_html_step_2, thirdStep)
                + lineBreak
                + AndroidApplication.getStringResource(R.string.setup_html_step_3, forthStep)
                + lineBreak
                + note;

        mStatusLightTip.setText(Html.fromHtml(tip));

        mConfirmBlinkingCb = findViewById(R.id.cb_confirm_blinking);
        mConfirmBlinkingCb.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    private void validateContinueButton() {
        // Checked enables the button and unchecked disables it.
        mContinueButton.setEnabled(mConfirmBlinkingCb.isChecked());
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.back(this, 4);
    }

    @Override
    public void onClick(View v) {
        // Only the Continue button registers this listener, but the id check keeps other views
        // from starting setup.
        if (v.getId() == R.id.btn_continue) {
            goToSetupActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tuya.sdk.log.R.layout.activity_add_device_tip);
        // Read before initView so the mode is set before the button can be clicked.
        mMode = getIntent().getIntExtra("config_mode", 1);
        initToolbar();
        initView();
        setTitle(com.tuya.sdk.log.R.string.choose_wifi);
        setDisplayHomeAsUpEnabled();
    }
}
