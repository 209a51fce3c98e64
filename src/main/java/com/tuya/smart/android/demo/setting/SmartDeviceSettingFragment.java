/*
 * Shows one device's settings screen and turns user actions into presenter calls. newInstance
 * stores the device id in the arguments, onCreate builds the presenter from that id, and
 * onViewCreated starts the presenter, which fills the name, model, MAC and firmware rows through
 * the update methods. Tapping the name row opens a rename dialog whose submit goes to the
 * presenter's rename. The remove menu item opens a confirm dialog whose confirm calls the
 * presenter's removal. onDestroyView stops the presenter and onDestroy destroys it, so one
 * presenter outlives each view it is attached to.
 */
package com.tuya.smart.android.demo.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.changename.ChangeDeviceNameDialogFragment;
import com.galtaza.demo2.dialogs.changename.ChangeDeviceNameDialogListener;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.TrackUtils;

import java.util.Locale;

public class SmartDeviceSettingFragment extends ButterKnifeFragment implements SmartDeviceSettingView {

    /**
     * Key that newInstance writes the device id under and onCreate reads it back from; both sides
     * must use this constant, since the string value differs from the field name.
     */
    static final String EXTRA_DEVICE_ID = "EXTRA_DEVICE";

    private static final String REMOVE_DEVICE_CONFIRM_DIALOG_TAG = "remove_device_confirm_dialog";

    /**
     * These fields are filled by SmartDeviceSettingFragment_ViewBinding once the layout is
     * inflated, and they are set back to null when it unbinds.
     */
    @BindView(R.id.textview_device_setting_device_name) TextView mDeviceNameTextView;
    @BindView(R.id.textview_device_setting_model) TextView mModelTextView;
    @BindView(R.id.textview_device_setting_mac_address) TextView mMacAddressTextView;
    @BindView(R.id.textview_device_setting_firmware) TextView mFirmwareTextView;
    @BindView(R.id.textview_device_setting_wifi_network_name) TextView mWifiNameTextView;
    @BindView(R.id.textview_device_setting_wifi_network_strength) TextView mWifiStrengthTextView;
    @BindView(R.id.textview_device_setting_battery_level) TextView mBatteryTextView;

    /**
     * Created once in onCreate and kept until onDestroy; it is started again on each
     * onViewCreated, so it may serve several view instances.
     */
    private SmartDeviceSettingPresenter mPresenter;
    private String TAG = SmartDeviceSettingFragment.class.getSimpleName();

    /**
     * The id goes in with putSerializable but is read with getString; this works because a String
     * is Serializable and both calls use the same key.
     */
    public static SmartDeviceSettingFragment newInstance(String deviceId) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DEVICE_ID, deviceId);
        SmartDeviceSettingFragment fragment = new SmartDeviceSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any earlier dialog with the tag "ChangeNameDevice" is dismissed first so two rename dialogs
     * never stack. The new dialog is prefilled with the name shown on screen, not with the stored
     * device name.
     */
    private void showChangeDeviceNameDialog() {
        TrackUtils.trackUserClick("Camera Settings/Change Name");

        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), "ChangeNameDevice");
        ChangeDeviceNameDialogFragment dialog = ChangeDeviceNameDialogFragment
                .newInstance(mDeviceNameTextView.getText().toString());
        dialog.setDialogListener(new ChangeDeviceNameDialogListener() {
            @Override
            public void onCancelClicked() {
                Log.d(TAG, "On change device name cancelled");
            }

            @Override
            public void onSubmitClicked(String oldName, String newName) {
                Log.d(TAG, "On change device name submitted, oldName: " + oldName + ", newName: " + newName);
                // A null or empty name is dropped without reaching the presenter; the old name is
                // not compared, so resubmitting the same name still starts a rename.
                if (!TextUtils.isEmpty(newName)) {
                    mPresenter.onChangeDeviceName(newName);
                }
            }
        });
        // Back-press and outside touches don't close it, so only the cancel or submit buttons end
        // the dialog.
        dialog.setCancelable(false);
        // Any exception from show is swallowed, in which case no dialog appears and nothing else
        // happens.
        try {
            dialog.show(getFragmentManager(), "ChangeNameDevice");
        } catch (Exception e) {

        }
    }

    private void showRemoveCameraConfirmDialog() {
        String title = AndroidApplication.getStringResource(R.string.remove_device_title);
        String message;
        String deviceUser = AndroidApplication.getStringResource(R.string.device_label);

        // Shared devices get a different confirm message; the title and buttons stay the same
        // either way.
        if (mPresenter.isShareDevice()) {
            message = AndroidApplication.getStringResource(R.string.remove_share_device_confirm_message);
        } else {
            message = AndroidApplication.getStringResource(R.string.remove_device_confirm_message);

        }

        String submitText = AndroidApplication.getStringResource(R.string.ok_label);
        String cancelText = AndroidApplication.getStringResource(R.string.cancel_label);
        String checkBoxMessge = null;

        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(title, message, submitText,
                cancelText, checkBoxMessge);
        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d(TAG, "On remove device cancel click");
            }

            @Override
            public void onConfirmClick() {
                Log.d(TAG, "On remove device confirm click");
                // Removal is asynchronous, so the tracking call below runs before the removal
                // result arrives.
                mPresenter.removeDevice();

                TrackUtils.trackUserClick("Camera Settings/Remove Camera");
            }
        });
        dialog.setCancelable(false);
        try {
            dialog.show(getFragmentManager(), REMOVE_DEVICE_CONFIRM_DIALOG_TAG);
        } catch (Exception e) {
        }

    }

    /**
     * Reached through the binding class's debounced click listener on the device-name row.
     */
    @OnClick(R.id.layout_device_name) public void onClickDeviceName() {
        showChangeDeviceNameDialog();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the remove menu item would not
        // exist.
        setHasOptionsMenu(true);

        // Assumes the fragment was built with newInstance; with no arguments getArguments()
        // returns null and this line throws.
        String mDeviceId = getArguments().getString(EXTRA_DEVICE_ID);
        mPresenter = new SmartDeviceSettingPresenter(mDeviceId);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_setting_menu, menu);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smart_device_setting, container, false);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Runs after onDestroyView has already stopped the presenter; this releases its device
        // listener.
        mPresenter.destroy();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Detaches the view from the presenter while the presenter itself stays alive for a later
        // onCreateView.
        mPresenter.stop();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.remove_device_setting_menu_item){
            showRemoveCameraConfirmDialog();
        }
        // False is returned even for the handled item, so Android still offers the selection to
        // other handlers.
        return false;
    }

    @Override public void onResume() {
        super.onResume();
        // The screen name is recorded again on every resume, including when returning from another
        // screen.
        CurrentScreenTracker.getInstance().setCurrentScreenName(this.getClass());
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are bound by this point, so the presenter can write to them right away in
        // start.
        mPresenter.start(this);
    }

    @Override public void updateBattery(int battery) {
        // Locale.ENGLISH keeps the digits ASCII and %% gives a literal percent sign: 85 becomes
        // "85%".
        String batteryStr = String.format(Locale.ENGLISH, "%d%%", battery);
        mBatteryTextView.setText(batteryStr);
    }

    @Override public void updateFirmware(String firmware) {
        mFirmwareTextView.setText(firmware);
    }

    @Override public void updateMacAddress(String macAddress) {
        mMacAddressTextView.setText(macAddress);
    }

    @Override public void updateModelName(String modelName) {
        mModelTextView.setText(modelName);
    }

    @Override public void updateShowName(String showName) {
        mDeviceNameTextView.setText(showName);
    }

    @Override public void updateWifiStrength(String wifiStrength) {
        mWifiStrengthTextView.setText(wifiStrength);
    }
}
