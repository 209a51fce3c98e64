/*
 * Shows a maintenance notice passed in as a serialized Maintenance and records, per user and per
 * notice, whether it should appear again. newInstance stores the notice in the arguments, onCreate
 * reads it back, and onViewCreated fills the title and HTML body once the bound views exist.
 * Pressing confirm saves the checkbox state through SettingPreferences before it dismisses, so the
 * stored flag reflects the box as it was at the moment of closing.
 */
package com.galtaza.demo2.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;
import com.galtaza.demo2.models.responses.Maintenance;
import com.galtaza.demo2.persistances.SettingPreferences;

public class MaintenanceDialogFragment extends ButterKnifeDialogFragment {
    private String title;
    private String contentMessage;
    /**
     * Read from the arguments in onCreate and left null when the fragment was built without
     * newInstance; onViewCreated and saveDismissState both read its fields.
     */
    private Maintenance maintenance;

    @BindView(R.id.checkbox_maintemance_tips) CheckBox mMaintemanceDontShowAgainCb;
    @BindView(R.id.text_maintemance_content) TextView mMaintemanceContentText;
    @BindView(R.id.text_dialog_title) TextView mMaintemanceTitleText;
    @BindView(R.id.text_subtitle) TextView mSubtitleText;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            maintenance = (Maintenance) getArguments().getSerializable("extra_maintenance");
        }
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title = maintenance.getTitle();
        contentMessage = maintenance.getContentMsg();
        showContent(title, contentMessage);
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_maintemance, container, false);
    }

    @OnClick(R.id.btn_confirm) public void onConfirmClick() {
        try {
            saveDismissState();
            // dismissAllowingStateLoss lets the dialog close even after the host has saved its
            // state, where a plain dismiss would throw. If saving throws, this line is skipped and
            // the exception is only printed, so the dialog stays open.
            dismissAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void saveDismissState() {
        SettingPreferences settingPreferences = new SettingPreferences();

        // The box means "don't show again", so the stored flag is its inverse: ticked gives false,
        // unticked gives true.
        boolean shouldShowAgain = !mMaintemanceDontShowAgainCb.isChecked();
        String lastLoginUsername = settingPreferences.getLastLoginUserName();
        // Keyed by the last logged-in username and the notice id, so each user keeps a separate
        // choice for each notice.
        settingPreferences.putShowMaintenance(lastLoginUsername, maintenance.getId(), shouldShowAgain);

        Log.d("Lucy", "On close maintenance dialog, user: " + lastLoginUsername + ", id: " + maintenance.getId() + ", shouldShowAgain? " + shouldShowAgain);

        // Keeping the notice records the current epoch milliseconds as its trigger time, while
        // opting out removes any stored time for that user and id.
        if (shouldShowAgain) {
            settingPreferences.putShowMaintenanceTriggerTime(lastLoginUsername, maintenance.getId(), System.currentTimeMillis());
        } else {
            settingPreferences.clearShowMaintenanceTriggerTime(lastLoginUsername, maintenance.getId());
        }
    }

    private void showContent(String title, String contentMessage) {
        mMaintemanceTitleText.setVisibility(View.VISIBLE);
        mMaintemanceTitleText.setText(title);
        // The subtitle is always hidden here, and the body is parsed as HTML so that markup in the
        // message renders as styled text.
        mSubtitleText.setVisibility(View.GONE);
        mMaintemanceContentText.setText(Html.fromHtml(contentMessage));
    }

    public static MaintenanceDialogFragment newInstance(Maintenance maintenance) {
        Bundle args = new Bundle();
        MaintenanceDialogFragment fragment = new MaintenanceDialogFragment();
        // The key must match the one onCreate reads back.
        args.putSerializable("extra_maintenance", maintenance);
        fragment.setArguments(args);
        return fragment;
    }
}
