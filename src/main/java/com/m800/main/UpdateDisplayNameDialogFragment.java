package com.m800.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galtaza.demo2.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Asks the user for a display name. Confirm passes the trimmed text to the listener; cancel,
 * back or touching outside tells it the user declined.
 */
public class UpdateDisplayNameDialogFragment extends DialogFragment {

    public interface UpdateDisplayNameListener {
        void onCancelClick();

        void onConfirmClick(String newContactName);
    }

    @BindView(R.id.text_input)
    EditText mTextNewDisplayName;

    private UpdateDisplayNameListener listener;
    private Unbinder unbinder;

    public void setUpdateDisplayNameClickListener(UpdateDisplayNameListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update_display_name, null);
        unbinder = ButterKnife.bind(this, view);

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.uikit_profile)
                .setView(view)
                .setPositiveButton(R.string.uikit_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirmClick(mTextNewDisplayName.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton(R.string.uikit_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancelClick();
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelClick();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
