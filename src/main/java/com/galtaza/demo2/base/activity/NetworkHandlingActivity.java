/*
 * Base activity that shows no-network, connection-error and server-status dialogs. For no-network
 * and server-status messages, AppUtils.shouldShowCustomDialog picks one of two styles on each
 * call: fragment dialogs found again through fixed tags in the support fragment manager, or plain
 * AlertDialogs kept in fields. Connection-error dialogs always use the fragment style. Buttons
 * lead either to the offline main activity, which also finishes this one, or to the system
 * settings screen. Each show method first dismisses the previous dialog of its kind, so at most
 * one of each is open, and exceptions thrown while showing are swallowed, so the dialog just does
 * not appear.
 */
package com.galtaza.demo2.base.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainOfflineActivity;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogListener;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.confirm.CustomServerStatusDialogFragment;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.utils.AppUtils;

abstract public class NetworkHandlingActivity extends AppCompatActivity {

    /**
     * Used only by the plain AlertDialog path: the no-network dialog is built once and reused,
     * while the server-status dialog is rebuilt on each call.
     */
    private Dialog mNoNetworkDialog = null;
    private Dialog mServerStatusDialog = null;

    /**
     * The tags let a later call or onDestroy find and dismiss a fragment dialog; both
     * connection-error variants share one tag, so either replaces the other.
     */
    private static final String NO_NETWORK_DIALOG_TAG = "no_network_dialog";
    private static final String SERVER_STATUS_DIALOG_TAG = "server_status_dialog";
    private static final String CONNECTION_ERROR_DIALOG_TAG = "connection_error_dialog";

    private void openOfflineMode() {
        Intent intent = new Intent(this, MainOfflineActivity.class);
        // CLEAR_TOP removes any activities above an existing offline activity in the task, and
        // finish() closes this one as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Each dismiss helper delegates to AndroidFrameworkUtils with one of the three tags.
     */
    private void dismissConnectionErrorDialog() {
        AndroidFrameworkUtils.dismissDialogByTag(this, CONNECTION_ERROR_DIALOG_TAG);
    }

    private void dismissNoNetworkDialog() {
        AndroidFrameworkUtils.dismissDialogByTag(this, NO_NETWORK_DIALOG_TAG);
    }

    private void dismissServerStatusDialog() {
        AndroidFrameworkUtils.dismissDialogByTag(this, SERVER_STATUS_DIALOG_TAG);
    }

    /**
     * This activity is not finished here, so backing out of settings returns to it.
     */
    private void openSystemSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Dismisses the tagged fragment dialogs and the plain dialogs before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        // Both styles are cleared because the choice is made on each call, so either kind may
        // still be open.
        if (mNoNetworkDialog != null && mNoNetworkDialog.isShowing()) {
            mNoNetworkDialog.dismiss();
        }
        if (mServerStatusDialog != null && mServerStatusDialog.isShowing()) {
            mServerStatusDialog.dismiss();
        }
        dismissNoNetworkDialog();
        dismissServerStatusDialog();
        dismissConnectionErrorDialog();
        super.onDestroy();
    }

    /**
     * Always uses the fragment style, with the server status URL read from preferences; confirm
     * switches to offline mode, and the cancel listener is empty.
     */
    public void showConnectionErrorDialog() {
        String title = AndroidApplication.getStringResource(R.string.connection_error_title);
        String offlineBtnText = AndroidApplication.getStringResource(R.string.go_offline_label);
        String dismissText = AndroidApplication.getStringResource(R.string.cancel_label);

        String serverStatusUrl = new GlobalServicePreferences().getServerStatusUrl();
        // Dismissing the earlier dialog under this tag first keeps at most one connection-error
        // dialog showing.
        dismissConnectionErrorDialog();
        CustomServerStatusDialogFragment fragment = CustomServerStatusDialogFragment.newInstance(title,
                R.string.server_error_msg_offline_suggestion, offlineBtnText, dismissText, null, serverStatusUrl);
        fragment.setConfirmDialogListener(new ConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                openOfflineMode();
            }

            @Override
            public void onCancelClick() {

            }
        });
        // Not cancelable, so back presses and outside touches do not close it; only its buttons
        // do.
        fragment.setCancelable(false);

        try {
            fragment.show(getSupportFragmentManager(), CONNECTION_ERROR_DIALOG_TAG);
        } catch (Exception ignored) {
        }
    }

    /**
     * Variant without an offline choice: one OK button, no listener and a different message
     * resource.
     */
    public void showConnectionErrorNoOfflineDialog() {
        String title = AndroidApplication.getStringResource(R.string.connection_error_title);
        String dismissText = AndroidApplication.getStringResource(R.string.ok_label);
        String serverStatusUrl = new GlobalServicePreferences().getServerStatusUrl();

        dismissConnectionErrorDialog();
        CustomServerStatusDialogFragment fragment = CustomServerStatusDialogFragment.newInstance(title,
                R.string.server_error_msg, dismissText, null, null, serverStatusUrl);
        fragment.setCancelable(false);

        try {
            fragment.show(getSupportFragmentManager(), CONNECTION_ERROR_DIALOG_TAG);
        } catch (Exception ignored) {
        }
    }

    public void showNoNetworkDialog() {
        String title = AndroidApplication.getStringResource(R.string.dialog_no_network_title);
        String message = AndroidApplication.getStringResource(R.string.error_no_network);
        String settingText = AndroidApplication.getStringResource(R.string.open_settings_label);
        String dismissText = AndroidApplication.getStringResource(R.string.cancel_label);

        // The fragment path replaces any earlier no-network dialog; the confirm button opens
        // system settings.
        if (AppUtils.shouldShowCustomDialog()) {
            dismissNoNetworkDialog();
            CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(title, message,
                    settingText, dismissText, null);
            dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
                @Override
                public void onConfirmClick() {
                    openSystemSettings();
                }

                @Override
                public void onCancelClick() {

                }
            });
            dialog.setCancelable(false);

            try {
                dialog.show(getSupportFragmentManager(), NO_NETWORK_DIALOG_TAG);
            } catch (Exception ignored) {
            }
        } else {
            // The plain dialog is built only once and then reused, and the isShowing check keeps a
            // repeated call from showing it twice.
            if (mNoNetworkDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(settingText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                openSystemSettings();
                            }
                        })
                        .setNegativeButton(dismissText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false);

                mNoNetworkDialog = builder.create();
            }

            if (mNoNetworkDialog != null && !mNoNetworkDialog.isShowing()) {
                try {
                    mNoNetworkDialog.show();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * In the fragment path the message goes in as a raw string; in the plain path it is parsed as
     * HTML so that links can be followed.
     */
    public void showServerStatusDialog(@NonNull String message, @NonNull String title) {
        String offlineText = AndroidApplication.getStringResource(R.string.go_offline_label);
        String dismissText = AndroidApplication.getStringResource(R.string.dismiss_label);

        if (AppUtils.shouldShowCustomDialog()) {
            dismissServerStatusDialog();
            CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(title, message,
                    offlineText, dismissText, null);
            dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
                @Override
                public void onConfirmClick() {
                    openOfflineMode();
                }

                @Override
                public void onCancelClick() {

                }
            });
            dialog.setCancelable(false);

            try {
                dialog.show(getSupportFragmentManager(), SERVER_STATUS_DIALOG_TAG);
            } catch (Exception ignored) {
            }
        } else {
            // The previous plain dialog is closed and a new one is built, because the title and
            // message can differ on each call.
            if (mServerStatusDialog != null && mServerStatusDialog.isShowing()) {
                try {
                    mServerStatusDialog.dismiss();
                } catch (Exception ignored) {
                }
            }

            Spanned spannedMsg = Html.fromHtml(message);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title)
                    .setMessage(spannedMsg)
                    .setPositiveButton(offlineText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            openOfflineMode();
                        }
                    })
                    .setNegativeButton(dismissText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false);

            mServerStatusDialog = builder.create();

            if (mServerStatusDialog != null && !mServerStatusDialog.isShowing()) {
                try {
                    mServerStatusDialog.show();
                    // The message TextView is looked up after show(), when the dialog's views
                    // exist; LinkMovementMethod makes links in the parsed HTML clickable, and the
                    // null check covers a layout without that id.
                    TextView messageText = mServerStatusDialog.findViewById(android.R.id.message);
                    if(messageText != null){
                        messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Same as showServerStatusDialog but with a single OK button that only closes the dialog, with
     * no offline option.
     */
    public void showServerStatusDialogNoOffline(@NonNull String message, @NonNull String title) {

        String dismissText = AndroidApplication.getStringResource(R.string.ok_label);

        if (AppUtils.shouldShowCustomDialog()) {
            dismissServerStatusDialog();
            // Only the OK text is given, and null is passed for the second button text and the
            // last argument.
            CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(title, message,
                    dismissText, null, null);
            dialog.setCancelable(false);

            try {
                dialog.show(getSupportFragmentManager(), SERVER_STATUS_DIALOG_TAG);
            } catch (Exception ignored) {
            }
        } else {
            if (mServerStatusDialog != null && mServerStatusDialog.isShowing()) {
                try {
                    mServerStatusDialog.dismiss();
                } catch (Exception ignored) {
                }
            }

            Spanned spannedMsg = Html.fromHtml(message);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title)
                    .setMessage(spannedMsg)
                    .setPositiveButton(dismissText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    })
                    .setCancelable(false);

            mServerStatusDialog = builder.create();

            if (mServerStatusDialog != null && !mServerStatusDialog.isShowing()) {
                try {
                    mServerStatusDialog.show();
                    TextView messageText = mServerStatusDialog.findViewById(android.R.id.message);
                    if(messageText != null){
                        messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

}
