/*
 * Builds a two-button confirmation AlertDialog whose title, message and two event objects travel
 * in the fragment arguments, so they are restored along with the fragment. Pressing either button
 * dismisses the dialog and passes the matching event to DeleteDialogPresenter, which posts it
 * unless it is null. Instances have to come from newInstance, because onCreateDialog reads the
 * arguments without a null check.
 */
package com.galtaza.demo2.dialogs.delete;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

import java.io.Serializable;

public class DeleteDialogFragment extends DialogFragment implements DeleteDialogView {
    private DeleteDialogPresenter presenter;

    /**
     * The cancel event may be null, in which case the negative button only dismisses the dialog.
     */
    public static DeleteDialogFragment newInstance(String title, @NonNull String content, @NonNull Serializable pDeleteClickEvent,
            @Nullable Serializable pCancelClickEvent) {
        DeleteDialogFragment deleteDialogFragment = new DeleteDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("extra_dialog_title", title);
        bundle.putString("extra_dialog_content", content);
        bundle.putSerializable("extra_dialog_pdelete_click_event", pDeleteClickEvent);
        bundle.putSerializable("extra_dialog_pcancel_click_event", pCancelClickEvent);
        deleteDialogFragment.setArguments(bundle);

        return deleteDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new presenter is made on each creation, including recreation after a configuration
        // change, and the button listeners reach it through this field.
        presenter = new DeleteDialogPresenter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so the anonymous listeners below can read the events when a button is pressed.
        final Bundle arguments = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(arguments.getString("extra_dialog_title"));
        builder.setMessage(arguments.getString("extra_dialog_content"));
        builder.setPositiveButton(AndroidApplication.getStringResource(R.string.delete_label),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.onDeleteButtonClick(arguments.getSerializable("extra_dialog_pdelete_click_event"));
                    }
                });


        builder.setNegativeButton(AndroidApplication.getStringResource(R.string.no_label),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.onCancelButtonClick(arguments.getSerializable("extra_dialog_pcancel_click_event"));
                    }
                });

        // Back press or a touch outside closes the dialog without running either listener, so no
        // event is posted in that case.
        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defers to the default, so the dialog's content is the AlertDialog built in
        // onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
