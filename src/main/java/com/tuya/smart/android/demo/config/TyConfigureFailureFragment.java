/*
 * Shows why device pairing failed and offers a retry. onCreate reads an optional gateway device id
 * from the arguments and the device type and subtype from the setup preferences, and creates the
 * presenter; onViewCreated starts the presenter and fills in the texts. Retry and back presses go
 * to the presenter, which posts navigation events. Subtypes 37 and 38 choose gateway and gateway
 * sub-device texts, and every other subtype gets a generic description.
 */
package com.tuya.smart.android.demo.config;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.tuya.sdk.log.R;

public class TyConfigureFailureFragment extends ButterKnifeFragment implements TyConfigureFailureView {

    private static final String TAG = "Lucy";
    /**
     * Argument key; the no-argument newInstance stores null under it, so mGwDevId can be null.
     */
    public static final String CONFIG_GW_DEV_ID = "config_gw_dev_id";

    private TyConfigureFailurePresenter mPresenter;

    @BindView(com.galtaza.demo2.R.id.text_failure_title)
    TextView mHelpTitleText;

    @BindView(R.id.tv_ec_find_search_help)
    TextView mHelpDetailText;

    private int mDeviceType;
    private int mDeviceSubType;
    private String mGwDevId;
    private Handler mHandler;

    public static TyConfigureFailureFragment newInstance() {
        return newInstance(null);
    }

    public static TyConfigureFailureFragment newInstance(String gwDevId) {
        TyConfigureFailureFragment fragment = new TyConfigureFailureFragment();
        Bundle args = new Bundle();
        args.putString(CONFIG_GW_DEV_ID, gwDevId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.galtaza.demo2.R.layout.fragment_ty_configure_failure, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onViewCreated");
        CurrentScreenTracker.getInstance().setCurrentScreenName(TyConfigureFailureFragment.class);
        // mPresenter is created in onCreate, which runs before onViewCreated in the fragment
        // lifecycle, so it exists here.
        mPresenter.start(this);
        initView();
    }

    public void onBackPress() {
        Log.d(TAG, "TY configure failure, on back press");
        // Back returns to home instead of the previous screen.
        mPresenter.directToHome();
    }

    @OnClick(R.id.tv_retry_button)
    public void onRetryClicked() {
        // Type and subtype were read once in onCreate, so a retry uses the values saved when the
        // fragment was created.
        mPresenter.directToPairingInstruction(mDeviceType, mDeviceSubType, mGwDevId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onCreate");

        if (getArguments() != null) {
            mGwDevId = getArguments().getString(CONFIG_GW_DEV_ID);
        }
        // Bound to the looper of the thread that calls onCreate; onDestroy removes all of its
        // pending callbacks and messages.
        mHandler = new Handler();
        mPresenter = new TyConfigureFailurePresenter();

        SetupCameraPreferences setupCameraPrefer = new SetupCameraPreferences();
        mDeviceType = setupCameraPrefer.getDeviceType();
        mDeviceSubType = setupCameraPrefer.getDeviceSubType();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, getClass().getSimpleName() + " onDestroy");
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, getClass().getSimpleName() + " onDestroyView");
        // Stopping in onDestroyView pairs with the start in onViewCreated, so a recreated view
        // starts the presenter again.
        mPresenter.stop();
    }

    private void initView() {
        String baseStationLabelF = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.device_label);
        String baseStationDescF = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.camera_model_name);
        String baseStationLabel = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.base_station_label);
        // For subtypes other than 37 and 38 the title stays null, and the title view is set to
        // null.
        String title = null, detail = null;

        // 37: gateway, 38: gateway sub-device
        if (mDeviceSubType == 37) {
            title = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_connection_timeout);
            detail = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_ensure_device_online, baseStationLabel.toLowerCase());
        } else if (mDeviceSubType == 38) {
            // The sub-device case builds a two-line title and three formatted steps, each wrapped
            // in its own setup step template.
            title = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_connection_timeout) + "\n"
                    + AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_check_and_retry);
            String step1 = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_check_device_online, baseStationLabel.toLowerCase());
            String step2 = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_check_device_close_router,
                    baseStationLabel.toLowerCase(), baseStationDescF.toLowerCase());
            String step3 = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_check_device_connected_to_network, baseStationLabelF.toLowerCase());
            String step1Sub = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.setup_html_step_1, step1);
            String step2Sub = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.setup_html_step_2, step2);
            String step3Sub = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.setup_html_step_3, step3);
            detail = step1Sub + "\n" + step2Sub + "\n" + step3Sub;
        } else {
            detail = AndroidApplication.getStringResource(R.string.ty_ap_error_description);
        }

        mHelpTitleText.setText(title);
        // The detail is parsed as HTML, so markup in the templates applies; Html.fromHtml treats
        // the joining newlines as whitespace.
        mHelpDetailText.setText(Html.fromHtml(detail));
    }
}
