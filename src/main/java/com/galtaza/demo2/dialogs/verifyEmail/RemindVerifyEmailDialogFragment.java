/*
 * Shows a reminder that an email address still needs verifying, with the expiry date and the whole
 * days left. newInstance packs the email, the expiry time string and the username into the
 * arguments. onCreateDialog unpacks them, parses the time, fills two text views and adds two
 * buttons: OK only closes the dialog, while resend first passes the username to the presenter and
 * then closes it.
 */
package com.galtaza.demo2.dialogs.verifyEmail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.CalendarUtils;

import java.util.Calendar;

public class RemindVerifyEmailDialogFragment extends DialogFragment implements RemindVerifyEmailView {
    private String username;
    private String email;
    private Calendar expiryDate;
    private RemindVerifyEmailDialogPresenter presenter;

    /**
     * All three values are stored as strings under keys that onCreateDialog reads back; expiryTime
     * is parsed only there, through CalendarUtils.safeParseTime.
     */
    public static RemindVerifyEmailDialogFragment newInstance(String email, String expiryTime, String username) {
        RemindVerifyEmailDialogFragment fragment = new RemindVerifyEmailDialogFragment();
        Bundle args = new Bundle();
        args.putString("extra_remind_verify_email", email);
        args.putString("extra_remind_verify_time", expiryTime);
        args.putString("extra_remind_verify_username", username);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RemindVerifyEmailDialogPresenter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        email = args.getString("extra_remind_verify_email");
        String dateString = args.getString("extra_remind_verify_time");
        username = args.getString("extra_remind_verify_username");
        expiryDate = CalendarUtils.safeParseTime(dateString);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_remind_verify_email, null);
        TextView contentText = view.findViewById(R.id.contentTextView);
        TextView countTimeTextView = view.findViewById(R.id.countTimeTextView);
        Resources resources = AppApplication.getAppContext().getResources();
        // Formats the expiry as a two-digit month, a two-digit day and a four-digit year,
        // separated by slashes.
        String expiryDateText = CalendarUtils.convertTime(expiryDate.getTimeInMillis(), "MM/dd/yyyy");

        // The milliseconds until expiry are divided by 86,400,000 ms per day, and the long
        // division truncates. So 36 hours left (129,600,000 ms) gives 1 day, and anything under 24
        // hours gives 0.
        int days = (int) ((expiryDate.getTimeInMillis() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000));
        // An expiry in the past gives a negative count, which is clamped to 0 so the text never
        // shows negative days.
        days = days < 0 ? 0 : days;
        // days is passed both as the plural quantity, which picks the wording, and as the format
        // argument that fills in the number.
        String daysLeftText = String.format(resources.getQuantityString(R.plurals.day_left_count, days), days);
        contentText.setText(String.format(resources.getString(R.string.remind_verify_email), email));
        // The formatted date fills the first slot of verify_email_day_left and the days-left
        // phrase fills the second.
        countTimeTextView.setText(String.format(resources.getString(R.string.verify_email_day_left), expiryDateText, daysLeftText));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                         .setView(view);


        builder.setPositiveButton(AndroidApplication.getStringResource(R.string.ok_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissAllowingStateLoss();
            }
        });

        builder.setNegativeButton(AndroidApplication.getStringResource(R.string.resend_email_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The username read from the arguments is what the presenter sends, and the dialog
                // closes right after the hand-off.
                presenter.reSendEmail(username);
                dismissAllowingStateLoss();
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
