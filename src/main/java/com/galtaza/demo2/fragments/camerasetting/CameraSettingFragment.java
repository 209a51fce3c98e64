/*
 * Shows a settings screen with six selectable rows and keeps one of them highlighted. The rows and
 * their child views are injected through Butter Knife annotations, and each row's click handler
 * stores a mode constant in the shared mode field and calls updateView, which recomputes the
 * selected state of all six rows from that field. mode starts at the active monitor value in
 * onCreate, and the first highlight is drawn in onViewCreated once the layout exists. The mode
 * lives only in memory and is not written to the saved state bundle.
 */
package com.galtaza.demo2.fragments.camerasetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;

public class CameraSettingFragment extends ButterKnifeFragment {

    /**
     * These values are the switch labels in updateView and must stay distinct; each maps to
     * exactly one row.
     */
    public static final int ACTIVE_MONITOR_MODE = 0;
    public static final int DO_NOT_DISTURB_MODE = 1;
    public static final int BABY_MONITOR_MODE = 2;
    public static final int POWER_MONITOR_MODE = 3;
    public static final int POWER_SAVING_MODE = 4;
    public static final int GEOFENCING_MODE = 5;

    /**
     * Each bound field is filled by the generated view binder from the id in its annotation, and
     * is null before binding and after unbinding.
     */
    @BindView(R.id.linearlayout_camera_setting_active_monitor)
    RelativeLayout mActiveMonitorLinearLayout;

    @BindView(R.id.imageview_camera_setting_active_monitor)
    ImageView mActiveMonitorImageView;

    @BindView(R.id.textview_camera_setting_active_monitor_title)
    TextView mActiveMonitorTitleTextView;

    @BindView(R.id.textview_camera_setting_active_monitor_description)
    TextView mActiveMonitorDescriptionTextView;

    @BindView(R.id.linearlayout_camera_setting_do_not_disturb)
    RelativeLayout mDoNotDisturbLinearLayout;

    @BindView(R.id.imageview_camera_setting_do_not_disturb)
    ImageView mDoNotDisturbImageView;

    @BindView(R.id.textview_camera_setting_do_not_disturb_title)
    TextView mDoNotDisturbTitleTextView;

    @BindView(R.id.textview_camera_setting_do_not_disturb_description)
    TextView mDoNotDisturbDescriptionTextView;

    @BindView(R.id.linearlayout_camera_setting_baby_monitor)
    RelativeLayout mBabyMonitorLinearLayout;

    @BindView(R.id.imageview_camera_setting_baby_monitor)
    ImageView mBabyMonitorImageView;

    @BindView(R.id.textview_camera_setting_baby_monitor_title)
    TextView mBabyMonitorTitleTextView;

    @BindView(R.id.textview_camera_setting_baby_monitor_description)
    TextView mBabyMonitorDescriptionTextView;

    @BindView(R.id.linearlayout_camera_setting_power_monitor)
    RelativeLayout mPowerMonitorLinearLayout;

    @BindView(R.id.imageview_camera_setting_power_monitor)
    ImageView mPowerMonitorImageView;

    @BindView(R.id.textview_camera_setting_power_monitor_title)
    TextView mPowerMonitorTitleTextView;

    @BindView(R.id.textview_camera_setting_power_monitor_description)
    TextView mPowerMonitorDescriptionTextView;

    @BindView(R.id.linearlayout_camera_setting_power_saving)
    RelativeLayout mPowerSavingLinearLayout;

    @BindView(R.id.linearlayout_camera_setting_geofencing)
    RelativeLayout mGeofencingLayout;

    /**
     * Current selection; only the six mode constants are ever assigned, by onCreate and the click
     * handlers, and updateView reads it.
     */
    private int mode;

    /**
     * Takes no arguments and sets none, so the new fragment starts in active monitor mode once
     * onCreate runs.
     */
    public static CameraSettingFragment newInstance() {
        CameraSettingFragment fragment = new CameraSettingFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resetting here means every new or recreated fragment starts with the active monitor row
        // selected, whatever was chosen before.
        mode = ACTIVE_MONITOR_MODE;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_camera_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // updateView dereferences the bound row fields, so it must run only after they are bound
        // to this layout.
        updateView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Each click handler follows the same two steps, storing the row's mode and then redrawing, so
     * the highlight always matches the field.
     */
    @OnClick(R.id.linearlayout_camera_setting_active_monitor)
    public void onActiveMonitorClick() {
        mode = ACTIVE_MONITOR_MODE;
        updateView();
    }

    @OnClick(R.id.linearlayout_camera_setting_do_not_disturb)
    public void onDoNotDisturbClick() {
        mode = DO_NOT_DISTURB_MODE;
        updateView();
    }

    @OnClick(R.id.linearlayout_camera_setting_baby_monitor)
    public void onBabyMonitorClick() {
        mode = BABY_MONITOR_MODE;
        updateView();
    }

    @OnClick(R.id.linearlayout_camera_setting_power_monitor)
    public void onPowerMonitorClick() {
        mode = POWER_MONITOR_MODE;
        updateView();
    }

    @OnClick(R.id.linearlayout_camera_setting_power_saving)
    public void onPowerSavingMonitorClick() {
        mode = POWER_SAVING_MODE;
        updateView();
    }

    @OnClick(R.id.linearlayout_camera_setting_geofencing)
    public void onGeofencingClick() {
        mode = GEOFENCING_MODE;
        updateView();
    }

    /**
     * Clears the selected flag on every row before setting one, so moving between rows never
     * leaves two highlighted. For example, with mode equal to 2 all six rows are deselected and
     * only the baby monitor row is selected again. A mode outside zero to five would leave every
     * row unselected, since the switch has no default.
     */
    public void updateView() {
        mActiveMonitorLinearLayout.setSelected(false);
        mDoNotDisturbLinearLayout.setSelected(false);
        mBabyMonitorLinearLayout.setSelected(false);
        mPowerMonitorLinearLayout.setSelected(false);
        mPowerSavingLinearLayout.setSelected(false);
        mGeofencingLayout.setSelected(false);

        switch (mode) {
            case ACTIVE_MONITOR_MODE:
                mActiveMonitorLinearLayout.setSelected(true);
                break;
            case DO_NOT_DISTURB_MODE:
                mDoNotDisturbLinearLayout.setSelected(true);
                break;
            case BABY_MONITOR_MODE:
                mBabyMonitorLinearLayout.setSelected(true);
                break;
            case POWER_MONITOR_MODE:
                mPowerMonitorLinearLayout.setSelected(true);
                break;
            case POWER_SAVING_MODE:
                mPowerSavingLinearLayout.setSelected(true);
                break;
            case GEOFENCING_MODE:
                mGeofencingLayout.setSelected(true);
        }
    }
}
