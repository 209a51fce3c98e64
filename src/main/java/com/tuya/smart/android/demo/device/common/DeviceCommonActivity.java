/*
 * Lists a device's data points, read from the SDK's cached schema, one row per data point. Tapping
 * a row opens DpSendActivity with the device id and that row's data point id. mDpIds runs parallel
 * to the list rows, so a row's position gives its id.
 */
package com.tuya.smart.android.demo.device.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galtaza.demo2.R;
import com.tuya.smart.android.demo.base.activity.BaseActivity;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the data points of one device (extra INTENT_DEV_ID); a tap opens DpSendActivity to send
 * that data point.
 */
public class DeviceCommonActivity extends BaseActivity {
    public static final String INTENT_DEV_ID = "intent_devId";

    ListView mListView;

    private Unbinder mUnbinder;
    /**
     * Entry i holds the id of row i, because both are filled in the same loop and in the same
     * order.
     */
    private final List<String> mDpIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ty_device_common);
        mUnbinder = ButterKnife.bind(this);
        initToolbar();
        setDisplayHomeAsUpEnabled();

        final String devId = getIntent().getStringExtra(INTENT_DEV_ID);
        List<String> rows = new ArrayList<>();
        Map<String, SchemaBean> schema = TuyaHomeSdk.getDataInstance().getSchema(devId);
        // A null schema, as for an unknown device id, leaves the list empty.
        if (schema != null) {
            for (SchemaBean dp : schema.values()) {
                mDpIds.add(dp.getId());
                // A row reads, for example, "1 switch (bool, rw)": id, name, then type and mode.
                rows.add(dp.getId() + " " + dp.getName() + " (" + dp.getType() + ", " + dp.getMode() + ")");
            }
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DeviceCommonActivity.this, DpSendActivity.class);
                intent.putExtra(DpSendActivity.INTENT_DEV_ID, devId);
                // The clicked position indexes mDpIds, which matches the adapter rows one to one.
                intent.putExtra(DpSendActivity.INTENT_DP_ID, mDpIds.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        mUnbinder.unbind();
        super.onDestroy();
    }
}
