/*
 * Builds a yes/no confirmation dialog from a title, a message and a Serializable event, all kept
 * in the fragment arguments so they survive recreation. Yes hands the stored event to a
 * ConfirmDialogPresenter created in onCreate, and No only dismisses. onCreate runs before
 * onCreateDialog, so the presenter exists before any button can be clicked.
 */
package com.galtaza.demo2.dialogs.confirm;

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

public class ConfirmDialogFragment extends DialogFragment implements ConfirmDialogView {
    private ConfirmDialogPresenter presenter;
    public static ConfirmDialogFragment newInstance(String title, @NonNull String content, @NonNull Serializable positiveClickEvent) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();

        Bundle bundle = new Bundle();
        // These keys must match the ones read back in onCreateDialog and in the Yes handler.
        bundle.putString("extra_dialog_title", title);
        bundle.putString("extra_dialog_content", content);
        bundle.putSerializable("extra_dialog_positive_click_event", positiveClickEvent);

        confirmDialogFragment.setArguments(bundle);

        return confirmDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ConfirmDialogPresenter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        // Uses the AppCompat AlertDialog with the app's Dialog_Simple_Theme style rather than the
        // platform builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Simple_Theme);
        builder.setTitle(arguments.getString("extra_dialog_title"));
        builder.setMessage(arguments.getString("extra_dialog_content"));
        builder.setPositiveButton(AndroidApplication.getStringResource(R.string.yes_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The event is read from the arguments at click time and passed on unchanged.
                presenter.onPositiveButtonClick(arguments.getSerializable("extra_dialog_positive_click_event"));
            }
        });

        builder.setNegativeButton(AndroidApplication.getStringResource(R.string.no_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
