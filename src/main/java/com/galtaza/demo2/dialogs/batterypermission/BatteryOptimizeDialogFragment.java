/*
 * Shows a dialog asking the user to let the app skip battery optimization, with a title, message
 * and checkbox label taken from the arguments that newInstance stores. onCreate creates the
 * presenter and onCreateDialog builds the views and reads prefsKey, so both must run before either
 * button is pressed. Both buttons call savePreference, which writes false under prefsKey when the
 * box is ticked. OK then opens the system exemption request for this package, and Not now posts a
 * tutor-check event through the presenter.
 */
package com.galtaza.demo2.dialogs.batterypermission;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;

public class BatteryOptimizeDialogFragment extends DialogFragment implements BatteryOptimizeDialogView {
    private TextView contentText;
    private CheckBox checkBox;
    private String prefsKey;
    private BatteryOptimizeDialogPresenter presenter;

    /**
     * Writes false under prefsKey in the app-private "DEMO_APP_SETTINGS" preferences only when the
     * box is ticked and the key is non-empty. An unticked box, or a null or empty key, leaves the
     * preferences unchanged. It reads checkBox and prefsKey, which onCreateDialog sets.
     */
    private void savePreference() {
        if (checkBox.isChecked()) {
            if (!TextUtils.isEmpty(prefsKey)) {
                SharedPreferences prefs = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS",
                        Context.MODE_PRIVATE);
                // apply() commits in memory at once and writes to disk in the background, so the
                // click handler does not wait on disk I/O.
                prefs.edit().putBoolean(prefsKey, false).apply();
            }
        }
    }

    /**
     * Only content is marked non-null. A null prefsKey turns off saving in savePreference, and a
     * null title or checkbox label is passed unchanged to setTitle and setText. The bundle keys
     * must match the ones read in onCreateDialog.
     */
    public static BatteryOptimizeDialogFragment newInstance(String title, @NonNull String content, String prefsKey, String checkboxContent) {
        BatteryOptimizeDialogFragment dialogFragment = new BatteryOptimizeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_checkbox_dialog_title", title);
        bundle.putString("extra_checkbox_dialog_content", content);
        bundle.putString("extra_checkbox_dialog_prefs_key", prefsKey);
        bundle.putString("extra_checkbox_dialog_checkbox_content", checkboxContent);
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created here, before onCreateDialog runs, so the Not now listener
        // always finds it set.
        presenter = new BatteryOptimizeDialogPresenter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle data = getArguments();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog hosts the view through setView.
        View view = inflater.inflate(R.layout.checkbox_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        contentText = view.findViewById(R.id.contentView);
        checkBox = view.findViewById(R.id.checkboxView);
        contentText.setText(data.getString("extra_checkbox_dialog_content"));
        // Kept in a field so that savePreference can read it from either button's listener.
        prefsKey = data.getString("extra_checkbox_dialog_prefs_key");
        builder.setTitle(data.getString("extra_checkbox_dialog_title"));

        checkBox.setText(data.getString("extra_checkbox_dialog_checkbox_content"));

        builder.setPositiveButton(AndroidApplication.getStringResource(R.string.ok_label), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                savePreference();

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The "package:" URI names this app as the target of the exemption request.
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                // The activity is started only when isActivityFound reports a match; otherwise the
                // dialog simply closes.
                if (AndroidFrameworkUtils.isActivityFound(AppApplication.getAppContext(), intent)) {
                    getActivity().startActivity(intent);
                }

                dismiss();
            }
        });
        builder.setNegativeButton(AndroidApplication.getStringResource(R.string.not_now_label), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                savePreference();
                // Posts a CheckToShowTutorEvent carrying true, so that listeners elsewhere can
                // react after the user declines.
                presenter.fireCheckShowTutor();

                dismiss();
            }
        });

        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
