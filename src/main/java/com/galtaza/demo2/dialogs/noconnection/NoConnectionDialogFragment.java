/*
 * Shows a no-connection alert with retry and cancel buttons. Each button tells the presenter,
 * which posts a matching event, and then dismisses the dialog. The presenter is created in
 * onCreate, so it exists before onCreateDialog wires the buttons to it.
 */
package com.galtaza.demo2.dialogs.noconnection;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

public class NoConnectionDialogFragment extends DialogFragment implements NoConnectionDialogView {
    private NoConnectionDialogPresenter presenter;

    public static NoConnectionDialogFragment newInstance() {
        return new NoConnectionDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new NoConnectionDialogPresenter();
        // Disabling cancel on the fragment, along with the builder's own flag, stops back presses
        // and outside touches from closing the dialog, so the user must choose retry or cancel.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the hosting activity as context and application-level string lookups for the title,
        // the message and both button labels.
        return new AlertDialog.Builder(getActivity())
                .setTitle(AndroidApplication.getStringResource(R.string.no_connection_label))
                .setMessage(AndroidApplication.getStringResource(R.string.no_connection_announce))
                .setCancelable(false)
                .setPositiveButton(AndroidApplication.getStringResource(R.string.retry_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The event is posted before dismiss, and the cancel button follows the
                        // same order.
                        presenter.retry();
                        dismiss();
                    }
                })
                .setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.cancel();
                        dismiss();
                    }
                })
                .create();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defers to the superclass; the visible content comes from onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
