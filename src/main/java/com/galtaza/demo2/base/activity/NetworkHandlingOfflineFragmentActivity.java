/*
 * Base activity for the offline side of the app, built on BaseOfflineFragmentActivity, that shows
 * the same family of connection, no-network and server-status dialogs. Connection-error dialogs
 * always use a tagged fragment. The no-network and server-status dialogs choose between a tagged
 * fragment and a platform AlertDialog according to AppUtils.shouldShowCustomDialog(). The
 * server-status methods take only a message; their title always comes from the connection-error
 * title resource. Fragment dialogs are found by tag and AlertDialogs through two fields, and
 * onDestroy closes both before passing on to the base class.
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
import com.android.appkit.activity.BaseOfflineFragmentActivity;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainOfflineActivity;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogListener;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.confirm.CustomServerStatusDialogFragment;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.utils.AppUtils;

public abstract class NetworkHandlingOfflineFragmentActivity extends BaseOfflineFragmentActivity {
    /**
     * Created once, on the first non-custom no-network request, and then only re-shown, so its
     * title, message and buttons never change afterwards.
     */
    private Dialog noNetworkDialog = null;
    /**
     * Reassigned on every non-custom server-status call, so onDestroy can only reach the most
     * recently built AlertDialog.
     */
    private Dialog serverStatusDialog = null;

    /**
     * Starts MainOfflineActivity with CLEAR_TOP, which drops activities above an existing
     * instance, and then finishes this activity. Tapping "go offline" from a screen that is
     * already offline still restarts the main offline screen.
     */
    private void goToOfflineMode() {
        Intent newIntent = new Intent(this, MainOfflineActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
        finish();
    }

    /**
     * The tag must match the one used in both connection-error show methods; a mismatch would
     * leave old dialogs open.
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
     * Sends the user to the top-level system settings screen, from which they reach the network
     * options themselves.
     */
    private void openNetworkSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Tagged fragments are closed first, then the AlertDialogs held in fields, all before
     * super.onDestroy() tears down the activity window.
     */
    @Override
    protected void onDestroy() {
        dismissNoNetworkDialog();
        dismissServerStatusDialog();
        dismissConnectionErrorDialog();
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

        // Status URL taken from preferences each time and given to the fragment so the dialog can
        // link to a status page.
        String linkStatusView = new GlobalServicePreferences().getServerStatusUrl();
        // Clears any earlier connection-error fragment before a new one is added under the same
        // tag.
        dismissConnectionErrorDialog();

        // Message supplied as a resource id for the fragment to resolve; the fifth argument is
        // left null.
        CustomServerStatusDialogFragment dialog = CustomServerStatusDialogFragment.newInstance(
                title,
                R.string.server_error_msg_offline_suggestion,
               positiveBtn,
                negativeBtn,
                null,
                linkStatusView);

        // Only the confirm button has an effect here: it switches to offline mode.
        dialog.setConfirmDialogListener(new ConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                goToOfflineMode();
            }

            @Override
            public void onCancelClick() {
            }
        });
        // Not cancelable: the dialog stays up until one of its buttons is pressed.
        dialog.setCancelable(false);

        // If the fragment manager rejects the show, the exception is dropped and nothing is
        // displayed.
        try {
            dialog.show(getSupportFragmentManager(), "connection_error_dialog");
        } catch (Exception e){}
    }

    /**
     * Variant with only an OK button and no listener, so it informs the user without offering the
     * offline switch.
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
        String negativeBtn =AndroidApplication.getStringResource(R.string.cancel_label);

        // Selects the fragment style or the platform AlertDialog style for the whole method.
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
            // A null field is the only trigger for building the AlertDialog, so repeated calls
            // reuse it.
            if (noNetworkDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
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

            // Guards against calling show() on a dialog that is already visible, for example when
            // this method is called twice quickly.
            if (noNetworkDialog != null && !noNetworkDialog.isShowing()) {
                try {
                    noNetworkDialog.show();
                } catch (Exception e){}
            }
        }
    }

    /**
     * Unlike the online counterpart, no title parameter is taken; the connection-error title is
     * always used.
     */
    public void showServerStatusDialog(@NonNull String message) {
        String title = AndroidApplication.getStringResource(R.string.connection_error_title);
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
            // Closes the earlier AlertDialog while it can still be reached, before the field
            // points at a new one.
            if (serverStatusDialog != null && serverStatusDialog.isShowing()) {
                try {
                    serverStatusDialog.dismiss();
                } catch (Exception e){}
            }

            // Markup in message becomes spans here; the custom branch above receives the unparsed
            // string.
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

            // A new dialog is built each call, so new message text always appears.
            serverStatusDialog = builder.create();

            if (serverStatusDialog != null && !serverStatusDialog.isShowing()) {
                try {
                    serverStatusDialog.show();
                    // Looked up after show() because the dialog's views are created there; link
                    // movement lets anchors in the message be tapped.
                    TextView messageText = serverStatusDialog.findViewById(android.R.id.message);
                    if (messageText != null) {
                        messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } catch (Exception e){}
            }
        }
    }

    /**
     * One OK button that only dismisses; the title is again fixed to the connection-error title.
     */
    public void showServerStatusDialogNoOffline(@NonNull String message) {
        String title = AndroidApplication.getStringResource(R.string.connection_error_title);
        String positiveBtn = AndroidApplication.getStringResource(R.string.ok_label);

        if(AppUtils.shouldShowCustomDialog()){
            dismissServerStatusDialog();

            // A null negative label is passed, so the fragment gets no second button text and no
            // listener is attached.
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

            // Replaces the field with the new dialog so that onDestroy and the next call can
            // dismiss it.
            serverStatusDialog = builder.create();

            if (serverStatusDialog != null && !serverStatusDialog.isShowing()) {
                try {
                    serverStatusDialog.show();
                    // The movement method is set only when the platform message view is found, so
                    // a dialog without it still shows, with links that cannot be tapped.
                    TextView messageText = serverStatusDialog.findViewById(android.R.id.message);
                    if (messageText != null) {
                        messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } catch (Exception e){}
            }
        }
    }

}
