/*
 * Shows what the SDK rate manager reports for one phone number, call duration and SMS text: rate
 * arrays, call cost, SMS count and SMS cost. onCreate gets the manager and registers a listener,
 * then initViews fills the inputs from the static fields and calls showRates once. The Refresh
 * button runs readInputs, which copies the inputs back into those static fields and calls
 * showRates again. The Update button only asks the manager to update its table. The listener just
 * logs, so results change only when Refresh is pressed.
 */
package com.m800.rate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtaza.demo2.R;
import com.m800.msme.api.Log;
import com.m800.sdk.M800SDK;
import com.m800.sdk.rate.IM800RateManager;

public class RateInfoActivity extends Activity {

    private static final String TAG = "RateInfoActivity";

    private Button updateButton;
    private Button refreshButton;
    private EditText phoneNumberEdit;
    private EditText callDurationEdit;
    private EditText smsContentEdit;
    private TextView smsCountView;
    private TextView resultsView;
    private Button rateInfoListButton;

    IM800RateManager rateManager;

    /**
     * These three fields are static, so the last values read by readInputs are kept for every
     * later instance in the same process, and initViews seeds the edit fields from them.
     */
    private static String phoneNumber = "+85255501234";
    private static long callDuration = 15;
    private static String smsContent = "This is the sms content.";

    /**
     * Starts this activity from the caller with a slide-left transition; a null caller does
     * nothing.
     */
    public static void launch(Activity context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, RateInfoActivity.class);
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Only logs the event; resultsView is not recomputed here, so new table data appears only
     * after Refresh calls showRates.
     */
    private IM800RateManager.IM800RateTableListener rateTableListener =
            new IM800RateManager.IM800RateTableListener() {

                @Override
                public void onRateTableUpdated(IM800RateManager im800RateManager) {
                    Log.d(TAG, "onRateTableUpdated");
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_rate_info);
        rateManager = M800SDK.getInstance().getRateManager();
        // Paired with removal in onDestroy, so the manager does not keep calling a destroyed
        // activity's listener.
        rateManager.addRateTableListener(rateTableListener);

        initViews();
    }

    @Override
    protected void onDestroy() {
        rateManager.removeRateTableListener(rateTableListener);
        // After this, the Update click handler and showRates see null and skip their work.
        rateManager = null;

        super.onDestroy();
    }

    private void initViews() {
        updateButton = findViewById(R.id.buttonUpdate);
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (rateManager != null) {
                    rateManager.update(getApplicationContext());
                }
            }
        });

        refreshButton = findViewById(R.id.buttonRefresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readInputs();
            }
        });

        rateInfoListButton = findViewById(R.id.buttonRateInfoList);
        rateInfoListButton.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View view) {
               RateInfoListActivity.launch(RateInfoActivity.this);
            }
        });

        phoneNumberEdit = findViewById(R.id.editTextPhoneNumber);
        callDurationEdit = findViewById(R.id.editTextCallDuration);
        smsContentEdit = findViewById(R.id.editTextSMS);

        phoneNumberEdit.setText(phoneNumber);
        callDurationEdit.setText(callDuration+"");

        smsCountView = findViewById(R.id.textViewSMSCount);
        // Shows the current character count in parentheses, e.g. typing "hello" displays "(5)".
        smsContentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = "(" + smsContentEdit.getText().toString().length() + ")";
                smsCountView.setText(txt);
            }
        });
        // Set after the watcher is attached, so the count view is filled on first display without
        // user input.
        smsContentEdit.setText(smsContent);

        resultsView = findViewById(R.id.textViewResults);
        showRates();
    }

    private void showRates() {
        if (rateManager != null) {
            // All values are read with the current static inputs, so showRates reflects the last
            // readInputs, not unsaved text in the fields.
            boolean isUpdating = rateManager.isDataUpdating();
            boolean deprecated = rateManager.needUpdate();

            float[] smsFlatRateValues = rateManager.getRateValues(phoneNumber, IM800RateManager.ChargingRateType.SMS);
            float[] callRateValues = rateManager.getRateValues(phoneNumber, IM800RateManager.ChargingRateType.OFFNET_CALL);
            float costForCall = rateManager.getCostForCall(phoneNumber, callDuration);

            int numberOfSMS = rateManager.requiredNumberOfSMSForString(phoneNumber, smsContent);
            float costForSMS = rateManager.getCostForSMS(phoneNumber, smsContent);

            String smsRateStr = "";
            String callRateStr = "";
            
            // Each value is followed by ", ", so values 0.5, 0.0, 1.0 print as "0.5, 0.0, 1.0, "
            // with a trailing separator; an empty array prints nothing.
            for (float v : smsFlatRateValues) {
                smsRateStr += v + ", ";
            }
            for (float v : callRateValues) {
                callRateStr += v + ", ";
            }

            String results = "dataUpdating: " + isUpdating + "\n" +
                    "needUpdate: " + deprecated + "\n" +
                    "callRateValues:" + callRateStr + "\n" +
                    "costForCallByCalleePhoneNumber: $" + costForCall + "\n" +
                    " smsRateValues: " + smsRateStr + "\n" +
                    " numberOfSMS: " + numberOfSMS + "\n" +
                    " costForSMSString: $" + costForSMS + "\n" +
                    "(rates[0]=rate, [1]=connectionFee, [2]=carryValue, if rate not exists, rate = -1)";

            resultsView.setText(results);
        }
    }

    private void readInputs() {
        phoneNumber = phoneNumberEdit.getText().toString();
        
        try {
            // Any unparsable text, including an empty field or "abc", makes Long.valueOf throw;
            // the duration becomes 0 and "0" is written back to the field. Negative numbers such
            // as "-5" parse and are passed on unchanged.
            callDuration = Long.valueOf(callDurationEdit.getText().toString());
        } catch (Exception e) {
            callDuration = 0;
            callDurationEdit.setText(callDuration + "");
        }
        // Phone number and SMS text are taken as typed, with no validation, before the rates are
        // recomputed.
        smsContent = smsContentEdit.getText().toString();

        showRates();
    }
}
