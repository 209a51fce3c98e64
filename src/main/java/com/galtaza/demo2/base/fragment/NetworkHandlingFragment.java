/*
 * Fragment base that shows a non-cancelable alert with the caller's title and a fixed no-network
 * message. One button dismisses the alert and opens the system Settings screen; the cancel button
 * only dismisses it. Nothing is shown while the fragment has no activity.
 */
package com.galtaza.demo2.base.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.galtaza.demo2.R;

public class NetworkHandlingFragment extends Fragment {
    /**
     * Opens the general Settings screen rather than a network-specific page, with
     * FLAG_ACTIVITY_CLEAR_TOP added to the intent.
     */
    private void openNetworkSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(settingsIntent);
    }

    public void showNoNetworkDialog(String title) {
        if (getActivity() == null) return;
        String message = getString(R.string.error_no_network);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.open_settings_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openNetworkSettings();
                    }
                })
                .setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);
        Dialog dialog = builder.create();
        // Any exception from show() is caught and dropped, so a failed display leaves no dialog
        // and nothing reaches the caller.
        try {
            dialog.show();
        } catch (Exception ime) {
        }
    }
}
