/*
 * Shows three on/off settings for a group chat room: mute, alert sound and smart notification.
 * Each tap is sent to the presenter as a request for the opposite of the model's current state,
 * and the switches are redrawn from the model when the presenter reports a result. Model and
 * presenter are kept in retained data across configuration changes, and the initial switch states
 * are loaded only on first creation. While the room is muted, the layout holding the other
 * settings is hidden.
 */
package com.m800.uikit.profile.muc.mucsettings;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.R;
import com.m800.uikit.util.toaster.ToastUtils;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;

public class M800MucSettingsActivity extends M800UIKitBaseActivity<M800MucSettingsActivity.MucSettingsRetainedData>
        implements MucSettingsContract.View, Toolbar.OnMenuItemClickListener, View.OnClickListener {

    private M800TopToolbar toolbar;

    private MucSettingsModel model;

    private ToastUtils toastUtils;

    private LinearLayout holderLayout;

    private SwitchCompat alertSwitch;

    private SwitchCompat muteSwitch;

    private SwitchCompat notificationSwitch;

    private MucSettingsPresenter presenter;

    @Override
    protected void onM800Created(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_m800_muc_settings);
        holderLayout = (LinearLayout)findView(R.id.muc_settings_holder);
        muteSwitch = (SwitchCompat) findView(R.id.muc_settings_mute_switch);
        alertSwitch = (SwitchCompat) findView(R.id.muc_settings_alert_switch);
        notificationSwitch = (SwitchCompat) findView((R.id.muc_settings_notification_switch));
        toastUtils = getModuleManager().getUtilsModule().getToastUtils();
        // Replaced by the intent extra or left behind by the early return, so no model is built
        // with this value.
        String roomId = "";
        if (getIntent().getStringExtra("groupRoomId") != null) {
            roomId = getIntent().getExtras().getString("groupRoomId");
        } else {
            toastUtils.showToast(R.string.uikit_couldnt_open_settings);
            finish();
            return;
        }
        // On recreation the retained model already holds the confirmed states, so initSwitchStates
        // is not called again.
        if (getConfigChangeHelper().isDataRetained()) {
            model = getConfigChangeHelper().getRetainedData().model;
            presenter = getConfigChangeHelper().getRetainedData().presenter;
            presenter.attachView(this);
        } else {
            model = new MucSettingsModel(roomId);
            presenter = new MucSettingsPresenter(getModuleManager(), model);
            getConfigChangeHelper().setRetainedData(new MucSettingsRetainedData(model, presenter));
            presenter.attachView(this);
            // Called after attachView because it redraws each switch through the view; in the
            // reverse order the first redraw would not reach this activity.
            presenter.initSwitchStates();
        }
        toolbar = (M800TopToolbar) findView(R.id.toolbar);
        setUpToolbar(toolbar, R.menu.menu_empty, R.string.uikit_chatroom_settings);
        // Listeners are registered only after the presenter exists, since onClick uses it.
        muteSwitch.setOnClickListener(this);
        alertSwitch.setOnClickListener(this);
        notificationSwitch.setOnClickListener(this);
    }

    static class MucSettingsRetainedData {
        private MucSettingsModel model;

        private MucSettingsPresenter presenter;

        public MucSettingsRetainedData(MucSettingsModel model, MucSettingsPresenter presenter) {
            this.model = model;
            this.presenter = presenter;
        }
    }

    @Override
    public void applyTheme() {

    }

    @Override
    public void onM800DestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * The new value is the opposite of the model's state, not the widget's checked state. For
     * example, if mute is false in the model a tap requests true, and the model changes only when
     * the SDK callback confirms it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.muc_settings_mute_switch) {
            presenter.changeState(MucSettingsModel.MUTE_SWITCH, !model.getSwitchState(MucSettingsModel.MUTE_SWITCH));
        } else if (v.getId() == R.id.muc_settings_alert_switch) {
            presenter.changeState(MucSettingsModel.ALERT_SWITCH, !model.getSwitchState(MucSettingsModel.ALERT_SWITCH));
        } else if (v.getId() == R.id.muc_settings_notification_switch) {
            presenter.changeState(MucSettingsModel.NOTIFICATION_SWITCH, !model.getSwitchState(MucSettingsModel.NOTIFICATION_SWITCH));
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The empty menu has no items, so no click is handled.
        return false;
    }

    @Override
    public void updateSwitch(int switchId) {
        // Each case reads the confirmed value from the model, so the same method serves success,
        // error and initial load.
        switch (switchId) {
            case MucSettingsModel.ALERT_SWITCH:
                alertSwitch.setChecked(model.getSwitchState(switchId));
                break;
            case MucSettingsModel.MUTE_SWITCH:
                boolean isMuted = model.getSwitchState(switchId);
                muteSwitch.setChecked(isMuted);
                // The other settings are hidden while the room is muted
                if (isMuted) {
                    holderLayout.setVisibility(View.GONE);
                } else {
                    holderLayout.setVisibility(View.VISIBLE);
                }
                break;
            case MucSettingsModel.NOTIFICATION_SWITCH:
                notificationSwitch.setChecked(model.getSwitchState(switchId));
                break;
            default:
                break;
        }
    }

    @Override
    public void showCannotSwitchStateToast(int switchId) {

    }
}
