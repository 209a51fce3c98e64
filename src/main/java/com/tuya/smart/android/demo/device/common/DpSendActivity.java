/*
 * Sends a single data point to its device. onCreate looks up the data point's schema and registers
 * this screen as the device listener. initView then shows only the input panel for the schema type
 * and fills the enum spinner from the schema's "range". onClickSend reads the panel through
 * readValue, wraps the value in a JSON object keyed by the data point id and publishes it. The
 * command and its result are logged. Device events are only logged here, never shown in the
 * inputs.
 */
package com.tuya.smart.android.demo.device.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtaza.demo2.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.tuya.smart.android.demo.base.activity.BaseActivity;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends one data point (extras INTENT_DEV_ID, INTENT_DP_ID) to its device. The input shown
 * follows the data point's type: bool, value, enum, string, raw (hex) or bitmap. What is sent and
 * what the device reports go to the log.
 */
public class DpSendActivity extends BaseActivity implements IDevListener {
    public static final String INTENT_DEV_ID = "intent_devId";
    public static final String INTENT_DP_ID = "intent_dpId";

    View mBoolView;
    View mRawView;
    View mStrView;
    View mValueView;
    View mEnumView;
    View mBitmapView;
    SwitchButton mBoolSBView;
    EditText mStrETView;
    EditText mValueETView;
    EditText mRawETView;
    TextView mBoolTVView;
    TextView mRawTVView;
    TextView mStrTVView;
    TextView mValueTVView;
    TextView mDpDesView;
    ScrollView testScroll;
    TextView testLog;
    TextView mSendView;
    Spinner mNiceSpinner;
    TextView mEnumTVView;
    TextView mBitmapTVView;
    EditText mBitampETView;

    private Unbinder mUnbinder;
    private ITuyaDevice mTuyaDevice;
    private String mDpId;
    private SchemaBean mSchema;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ty_dp_send);
        mUnbinder = ButterKnife.bind(this);
        initToolbar();
        setDisplayHomeAsUpEnabled();

        String devId = getIntent().getStringExtra(INTENT_DEV_ID);
        mDpId = getIntent().getStringExtra(INTENT_DP_ID);
        Map<String, SchemaBean> schema = TuyaHomeSdk.getDataInstance().getSchema(devId);
        // mSchema is null when the device or the data point is unknown; initView then shows no
        // panel and disables sending.
        mSchema = schema != null ? schema.get(mDpId) : null;
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
        mTuyaDevice.registerDevListener(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        mTuyaDevice.onDestroy();
        mUnbinder.unbind();
        super.onDestroy();
    }

    private void initView() {
        // With no schema, type is null, matches none of the equals checks below, and every panel
        // is hidden.
        String type = mSchema != null ? mSchema.getType() : null;
        String name = mSchema != null ? mSchema.getName() : mDpId;
        mDpDesView.setText(mSchema != null
                ? mDpId + " " + mSchema.getName() + " (" + type + ", " + mSchema.getMode() + ")" : mDpId);
        mBoolView.setVisibility("bool".equals(type) ? View.VISIBLE : View.GONE);
        mValueView.setVisibility("value".equals(type) ? View.VISIBLE : View.GONE);
        mEnumView.setVisibility("enum".equals(type) ? View.VISIBLE : View.GONE);
        mStrView.setVisibility("string".equals(type) ? View.VISIBLE : View.GONE);
        mRawView.setVisibility("raw".equals(type) ? View.VISIBLE : View.GONE);
        mBitmapView.setVisibility("bitmap".equals(type) ? View.VISIBLE : View.GONE);
        mBoolTVView.setText(name);
        mValueTVView.setText(name);
        mEnumTVView.setText(name);
        mStrTVView.setText(name);
        mRawTVView.setText(name);
        mBitmapTVView.setText(name);
        // Sending is disabled when there is no type, the only case in which readValue would have
        // no schema to switch on.
        mSendView.setEnabled(type != null);

        List<String> range = new ArrayList<>();
        // mSchema cannot be null here, since type is "enum" only when a schema exists. For
        // example, the property {"range":["low","high"]} gives the spinner items "low" and "high".
        // A property without "range" leaves the spinner empty.
        if ("enum".equals(type) && mSchema.getProperty() != null) {
            JSONArray values = JSON.parseObject(mSchema.getProperty()).getJSONArray("range");
            if (values != null) {
                for (int i = 0; i < values.size(); i++) {
                    range.add(values.getString(i));
                }
            }
        }
        // The adapter is set for every type; for types other than enum it is empty.
        mNiceSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, range));
    }

    public void onClickSend() {
        Object value;
        // A malformed number or hex string is logged, and nothing is sent.
        try {
            value = readValue();
        } catch (NumberFormatException e) {
            log(getString(R.string.ty_dp_value_invalid));
            return;
        }
        JSONObject dps = new JSONObject();
        // For example, data point "1" with bool true gives the command {"1":true}; a value data
        // point "2" with input "25" gives {"2":25}.
        dps.put(mDpId, value);
        final String command = dps.toJSONString();
        log("send: " + command);
        mTuyaDevice.publishDps(command, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                log("send failed: " + code + " " + error);
            }

            @Override
            public void onSuccess() {
                log("sent: " + command);
            }
        });
    }

    /**
     * Maps the schema type to a value: bool gives a Boolean, value and bitmap give an int, enum
     * gives the selected range entry, and raw gives a hex string. Every other type, including
     * "string", takes the text as typed.
     */
    private Object readValue() {
        switch (mSchema.getType()) {
            case "bool":
                return mBoolSBView.isChecked();
            case "value":
                // "12" gives 12. An empty field, "1.5" or a number outside the int range throws
                // NumberFormatException, which onClickSend reports.
                return Integer.parseInt(mValueETView.getText().toString().trim());
            case "enum":
                return mNiceSpinner.getSelectedItem();
            case "bitmap":
                return Integer.parseInt(mBitampETView.getText().toString().trim());
            case "raw":
                String hex = mRawETView.getText().toString().trim();
                // Raw needs whole bytes of hex digits, so "0A1f" passes while "0a1" or "0g" is
                // rejected. An empty string passes as zero bytes.
                if (hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) {
                    throw new NumberFormatException(hex);
                }
                return hex;
            default:
                // Unlike the other inputs, string text is sent untrimmed.
                return mStrETView.getText().toString();
        }
    }

    private void log(String line) {
        testLog.append(line + "\n");
        testScroll.post(new Runnable() {
            @Override
            public void run() {
                testScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void onDpUpdate(String devId, String dpStr) {
        // Reports are logged as received; the input controls keep what the user set.
        log("dp update: " + dpStr);
    }

    @Override
    public void onRemoved(String devId) {
        log("removed");
    }

    @Override
    public void onStatusChanged(String devId, boolean online) {
        log("online: " + online);
    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {
        log("network: " + status);
    }

    @Override
    public void onDevInfoUpdate(String devId) {
        log("info update");
    }
}
