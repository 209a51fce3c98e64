/*
 * Builds an AlertDialog around the dialog_reset_success layout, with a title and one OK button
 * that dismisses the fragment. onCreate creates the presenter, onCreateDialog inflates the layout
 * and binds it with ButterKnife, and onDestroy releases that binding.
 */
package com.galtaza.demo2.dialogs.forgotpass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;

public class SuccessResetDialogFragment extends DialogFragment implements ForgotPassDialogView {

    private SuccessResetPassDialogPresenter presenter;

    private Unbinder unbinder;

    /**
     * Sets no arguments bundle, so there is nothing to read back on recreation.
     */
    public static SuccessResetDialogFragment newInstance() {
        return new SuccessResetDialogFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new SuccessResetPassDialogPresenter();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Defers to DialogFragment, so the visible content comes entirely from onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses a null parent because the AlertDialog hosts the view through setView; getActivity()
        // must be non-null here, which means the fragment must be attached.
        View dialogView =
                getActivity().getLayoutInflater().inflate(R.layout.dialog_reset_success, null);

        // The returned Unbinder is kept for onDestroy, which expects this method to have run
        // first.
        this.unbinder = ButterKnife.bind(this, dialogView);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity()).setTitle(
                        AppApplication.getStringResource(R.string.reset_pw_success_label))
                        .setView(dialogView)
                        .setPositiveButton(AppApplication.getStringResource(R.string.ok_label),
                                null);

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialog) {
                Button okBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Dismisses through the fragment, so the fragment manager removes the
                        // fragment as well as the dialog.
                        dismiss();
                    }
                });
            }
        });

        return alertDialog;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy; unbinder is set only in onCreateDialog, so it is null if
        // that never ran.
        unbinder.unbind();
    }

}
