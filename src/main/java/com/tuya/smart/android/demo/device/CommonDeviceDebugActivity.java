/*
 * Shows one device's name, data points and online state, and keeps a scrolling log of what the
 * device listener reports. onCreate creates the SDK device instance and registers this screen as
 * its listener. It then fills the screen once from the SDK's cached DeviceBean. Data point, status
 * and info events refresh the screen through updateDevice, and a removal closes it. Renaming goes
 * through a dialog and the SDK, and its outcome is logged.
 */
package com.tuya.smart.android.demo.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galtaza.demo2.R;
import com.tuya.smart.android.demo.base.activity.BaseActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Debug screen of one device (extra INTENT_DEV_ID): its data points, what it reports as a log,
 * whether it is online, and its name, which can be changed.
 */
public class CommonDeviceDebugActivity extends BaseActivity implements IDevListener {
    public static final String INTENT_DEV_ID = "intent_devId";

    ListView mDpListView;
    TextView mLogView;
    ScrollView testScroll;
    View mOffLineView;
    TextView mOffLineTip;
    TextView mCameraText;

    private Unbinder mUnbinder;
    private String mDevId;
    private ITuyaDevice mTuyaDevice;
    private ArrayAdapter<String> mDpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ty_common_device_debug);
        // Binding must follow setContentView, because ButterKnife looks the views up in the
        // inflated layout.
        mUnbinder = ButterKnife.bind(this);
        initToolbar();
        setDisplayHomeAsUpEnabled();

        mDevId = getIntent().getStringExtra(INTENT_DEV_ID);
        // The adapter starts empty; each updateDevice call replaces its whole contents.
        mDpAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mDpListView.setAdapter(mDpAdapter);
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        // The listener is registered before the first fill, so any later change triggers another
        // updateDevice.
        mTuyaDevice.registerDevListener(this);
        updateDevice();
    }

    @Override
    protected void onDestroy() {
        // Releases the SDK device instance made in onCreate before the views are unbound.
        mTuyaDevice.onDestroy();
        mUnbinder.unbind();
        super.onDestroy();
    }

    /**
     * Rebuilds everything from the cached bean. For example, dps {"1": true, "2": 50} give the
     * rows "1: true" and "2: 50". A null bean empties the list, keeps the old name and shows the
     * offline view with the not-found tip.
     */
    private void updateDevice() {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        List<String> rows = new ArrayList<>();
        if (bean != null) {
            mCameraText.setText(bean.getName());
            for (Map.Entry<String, Object> dp : bean.getDps().entrySet()) {
                rows.add(dp.getKey() + ": " + dp.getValue());
            }
        }
        mDpAdapter.clear();
        mDpAdapter.addAll(rows);
        // Boolean.TRUE.equals counts a missing bean or a null flag as offline without unboxing.
        boolean online = bean != null && Boolean.TRUE.equals(bean.getIsOnline());
        mOffLineView.setVisibility(online ? View.GONE : View.VISIBLE);
        // The tip text is set even while the offline view is hidden, so it is already right when
        // the view appears.
        mOffLineTip.setText(bean == null ? R.string.ty_device_not_found : R.string.ty_device_offline);
    }

    private void log(String line) {
        mLogView.append(line + "\n");
        // The scroll is posted so it runs after the TextView has grown by the appended line;
        // scrolling at once would stop short of it.
        testScroll.post(new Runnable() {
            @Override
            public void run() {
                testScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * The dialog starts with the current name. A name that is blank after trimming sends nothing.
     * The label changes only when the SDK reports success, and either outcome is logged.
     */
    public void onChangeCameraNameClick() {
        final EditText input = new EditText(this);
        input.setText(mCameraText.getText());
        new AlertDialog.Builder(this)
                .setTitle(R.string.ty_rename_device)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String name = input.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            return;
                        }
                        mTuyaDevice.renameDevice(name, new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                log("rename failed: " + code + " " + error);
                            }

                            @Override
                            public void onSuccess() {
                                log("renamed: " + name);
                                mCameraText.setText(name);
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Clears only the log; the data point list and name stay as they are.
     */
    public void clearMsg() {
        mLogView.setText("");
    }

    @Override
    public void onDpUpdate(String devId, String dpStr) {
        log("dp update: " + dpStr);
        // Each data point event rereads the whole bean rather than parsing dpStr.
        updateDevice();
    }

    @Override
    public void onRemoved(String devId) {
        log("removed");
        // The device no longer exists, so the screen closes.
        finish();
    }

    @Override
    public void onStatusChanged(String devId, boolean online) {
        log("online: " + online);
        updateDevice();
    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {
        // Only logged; the screen is not refreshed for network changes.
        log("network: " + status);
    }

    @Override
    public void onDevInfoUpdate(String devId) {
        log("info update");
        updateDevice();
    }
}
