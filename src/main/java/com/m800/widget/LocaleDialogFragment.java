/*
 * Lists locales from a LocaleAdapter in an AlertDialog titled "Locale" and reports the outcome
 * through an optional Callback. A tap sends the adapter item at the tapped position to onSelect. A
 * back press or outside touch reaches onCancel. The adapter is created in onCreateDialog, so
 * clicks depend on that having run.
 */
package com.m800.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.m800.sdk.IM800Management;

public class LocaleDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private Context activity = null;
    private LocaleAdapter adapter = null;
    private Callback callback = null;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onSelect(adapter.getItem(which));
        }

        // dismiss, unlike cancel, does not trigger onCancel, so a selection is never also reported
        // as a cancel.
        dialog.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        adapter = new LocaleAdapter(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Locale");
        builder.setAdapter(adapter, this);

        return builder.create();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onCancel();

        void onSelect(IM800Management.M800Language m800Language);
    }
}
