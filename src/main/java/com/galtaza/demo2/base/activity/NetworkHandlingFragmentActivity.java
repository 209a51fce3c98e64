/*
 * Base activity that shows connection-error, no-network and server-status dialogs, and sends the
 * user to offline mode or to system settings from their buttons. The two connection-error methods
 * always use a tagged dialog fragment. The other show methods ask
 * AppUtils.shouldShowCustomDialog() whether to use a tagged fragment or a platform AlertDialog
 * kept in a field. Fragment dialogs are found again by their tag string when they need dismissing,
 * while AlertDialogs are reached through the two fields; onDestroy closes both kinds. Every show
 * call sits in a try block whose catch is empty, so a dialog that fails to show is simply not
 * shown.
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

import com.android.appkit.AndroidApplication;
import com.android.appkit.activity.BaseFragmentActivity;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainOfflineActivity;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogListener;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.confirm.CustomServerStatusDialogFragment;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.utils.AppUtils;

public abstract class NetworkHandlingFragmentActivity extends BaseFragmentActivity {
    /**
     * Built lazily on the first non-custom no-network call and then reused for the life of the
     * activity, so its texts are fixed at that first build.
     */
    private Dialog noNetworkDialog = null;
    /**
     * Unlike noNetworkDialog, this is replaced by a freshly built AlertDialog on every non-custom
     * server-status call, so it always refers to the most recent one.
     */
    private Dialog serverStatusDialog = null;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing MainOfflineActivity
     * in the task. finish() then also closes this activity, so the user cannot go back to the
     * online screen.
     */
    private void goToOfflineMode() {
        Intent newIntent = new Intent(this, MainOfflineActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
        finish();
    }

    /**
     * The tag strings in these three helpers must stay identical to the tags passed to show(...)
     * below, or the helpers will not find the fragments.
     */
    private void dismissConnectionErrorDialog() {
        AndroidFrameworkUtils.dismissDialogByTag(this,"connection_error_dialog");
    }

    private void dismissNoNetworkDialog() {
        AndroidFrameworkUtils.dismissDialogByTag(this,"no_network_dialog");
    }

    private void dismissServerStatusDialog() {
        AndroidFrameworkUtils.dismissDialogByTag(this,"server_status_dialog");
    }

    /**
     * Opens the general system settings screen rather than a network-specific page; CLEAR_TOP
     * keeps repeated taps from stacking settings screens.
     */
    private void openNetworkSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The tagged fragment dialogs and any showing AlertDialogs are dismissed here, and this runs
     * before super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        dismissNoNetworkDialog();
        dismissServerStatusDialog();
        dismissConnectionErrorDialog();
        // AlertDialogs are not managed by the fragment manager, so the tag-based helpers above
        // cannot reach them; they are closed through the fields instead.
        if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
            noNetworkDialog.dismiss();
        }
        if (serverStatusDialog != null && serverStatusDialog.isShowing()) {
            serverStatusDialog.dismiss();
        }

        super.onDestroy();
    }

    public void showConnectionErrorDialog(){
        String title = AndroidApplication.getStringResource(R.string.connection_error_title);
        String positiveBtn = AndroidApplication.getStringResource(R.string.go_offline_label);
        String negativeBtn = AndroidApplication.getStringResource(R.string.cancel_label);

        // The server status URL is read fresh from preferences on each call and passed into the
        // fragment as a link.
        String linkStatusView = new GlobalServicePreferences().getServerStatusUrl();
        // Runs before the new fragment is created, so a connection-error dialog that is already
        // open is removed rather than left underneath the new one with the same tag.
        dismissConnectionErrorDialog();

        // The message is passed as a string resource id, not as resolved text like the title and
        // buttons; the fifth argument is null.
        CustomServerStatusDialogFragment dialog = CustomServerStatusDialogFragment.newInstance(
                title,
                R.string.server_error_msg_offline_suggestion,
                positiveBtn,
                negativeBtn,
                null,
                linkStatusView);

        // Confirm leaves for offline mode; cancel adds nothing beyond the fragment's own handling.
        dialog.setConfirmDialogListener(new ConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                goToOfflineMode();
            }

            @Override
            public void onCancelClick() {
            }
        });

        // Not cancelable, so the back key and outside taps do not close it and the user has to
        // press a button.
        dialog.setCancelable(false);

        // Fragment show can throw, for example after the activity's state has been saved; any
        // exception is swallowed and no dialog appears.
        try {
            dialog.show(getSupportFragmentManager(), "connection_error_dialog");
        } catch (Exception e){}
    }

    /**
     * Single-button variant with an OK label and no listener, so pressing it leads to no offline
     * switch.
     */
    public void showConnectionErrorNoOfflineDialog(){
        String title = AndroidApplication.getStringResource(R.string.connection_error_title);
        String positiveBtn = AndroidApplication.getStringResource(R.string.ok_label);

        String linkStatusView = new GlobalServicePreferences().getServerStatusUrl();
        dismissConnectionErrorDialog();

        CustomServerStatusDialogFragment dialog = CustomServerStatusDialogFragment.newInstance(
                title,
                R.string.server_error_msg,
                positiveBtn,
                null,
                null,
                linkStatusView);

        dialog.setCancelable(false);

        try {
            dialog.show(getSupportFragmentManager(), "connection_error_dialog");
        } catch (Exception e){}
    }

    public void showNoNetworkDialog() {

        String title = AndroidApplication.getStringResource(R.string.dialog_no_network_title);
        String message = AndroidApplication.getStringResource(R.string.error_no_network);
        String positiveBtn = AndroidApplication.getStringResource(R.string.open_settings_label);
        String negativeBtn = AndroidApplication.getStringResource(R.string.cancel_label);

        // One switch picks the dialog style: true uses a tagged fragment, false uses the reusable
        // platform AlertDialog.
        if(AppUtils.shouldShowCustomDialog()){
            dismissNoNetworkDialog();

            CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(title,message,positiveBtn,negativeBtn,null);

            dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
                @Override
                public void onConfirmClick() {
                    openNetworkSettings();
                }

                @Override
                public void onCancelClick() {

                }
            });

            dialog.setCancelable(false);

            try {
                dialog.show(getSupportFragmentManager(), "no_network_dialog");
            } catch (Exception e){}
        }
        else {
            // The builder runs only when the field is null. Later calls reuse the same dialog and
            // show it only if it is hidden, so calling twice while it is visible still gives one
            // dialog.
            if (noNetworkDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The dialog is dismissed before settings open, so it is closed
                                // when the user comes back.
                                dialog.dismiss();
                                openNetworkSettings();
                            }
                        })
                        .setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false);

                noNetworkDialog = builder.create();
            }

            if (noNetworkDialog != null && !noNetworkDialog.isShowing()) {
                try {
                    noNetworkDialog.show();
                } catch (Exception e){}
            }
        }
    }

    /**
     * The non-custom path parses message as HTML, while the custom path passes the raw string to
     * the fragment.
     */
    public void showServerStatusDialog(@NonNull String message, @NonNull String title) {
        String positiveBtn = AndroidApplication.getStringResource(R.string.go_offline_label);
        String negativeBtn = AndroidApplication.getStringResource(R.string.dismiss_label);

        if(AppUtils.shouldShowCustomDialog()){
            dismissServerStatusDialog();

            CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(title,message,positiveBtn,negativeBtn,null);

            dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
                @Override
                public void onConfirmClick() {
                    goToOfflineMode();
                }

                @Override
                public void onCancelClick() {

                }
            });

            dialog.setCancelable(false);

            try {
                dialog.show(getSupportFragmentManager(), "server_status_dialog");
            } catch (Exception e){}
        }
        else {
            // The previous AlertDialog is closed before the field is overwritten below, since
            // after that it could no longer be reached, including from onDestroy.
            if (serverStatusDialog != null && serverStatusDialog.isShowing()) {
                try {
                    serverStatusDialog.dismiss();
                } catch (Exception e){}
            }

            // The single-argument Html.fromHtml turns markup such as anchor tags into spans for
            // the message.
            Spanned spanned = Html.fromHtml(message);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(title)
                    .setMessage(spanned)
                    .setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                            goToOfflineMode();
                        }
                    })
                    .setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false);

            serverStatusDialog = builder.create();

            if (serverStatusDialog != null && !serverStatusDialog.isShowing()) {
                try {
                    serverStatusDialog.show();
                    // The message view only exists after show(), so the lookup must follow it.
                    // LinkMovementMethod makes links in the spanned message clickable.
                    TextView messageText = serverStatusDialog.findViewById(android.R.id.message);
                    if (messageText != null) {
                        messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } catch (Exception e){}
            }
        }
    }

    /**
     * Same flow as showServerStatusDialog, but with one OK button that only dismisses, so there is
     * no offline option.
     */
    public void showServerStatusDialogNoOffline(@NonNull String message, @NonNull String title) {
        String positiveBtn = AndroidApplication.getStringResource(R.string.ok_label);

        if(AppUtils.shouldShowCustomDialog()){
            dismissServerStatusDialog();

            CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(title,message,positiveBtn,null,null);
            dialog.setCancelable(false);

            try {
                dialog.show(getSupportFragmentManager(), "server_status_dialog");
            } catch (Exception e){}
        }
        else {
            if (serverStatusDialog != null && serverStatusDialog.isShowing()) {
                try {
                    serverStatusDialog.dismiss();
                } catch (Exception e){}
            }

            Spanned spanned = Html.fromHtml(message);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(title)
                    .setMessage(spanned)
                    .setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false);

            serverStatusDialog = builder.create();

            // builder.create() does not return null, so in practice this check only skips a dialog
            // that is already showing.
            if (serverStatusDialog != null && !serverStatusDialog.isShowing()) {
                try {
                    serverStatusDialog.show();
                    TextView messageText = serverStatusDialog.findViewById(android.R.id.message);
                    if (messageText != null) {
                        messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } catch (Exception e){}
            }
        }
    }

}
