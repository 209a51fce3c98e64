/*
 * Builds a full-style dialog that shows a title and a message from its arguments. The OK button is
 * hidden, and the close button dismisses the dialog.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galtaza.demo2.R;

public class PuFwUpgradeTipsDialogFragment extends DialogFragment {

    public static PuFwUpgradeTipsDialogFragment newInstance(String dialogTitle, String dialogMessage) {
        Bundle args = new Bundle();
        // A null title is left out of the bundle entirely, so onCreateDialog decides whether to
        // hide the title by checking whether the key is present, not by its value.
        if (dialogTitle != null) {
            args.putString("extra_dialog_title", dialogTitle);
        }
        args.putString("extra_dialog_message", dialogMessage);
        PuFwUpgradeTipsDialogFragment dialogFragment = new PuFwUpgradeTipsDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View dialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_plan_expire_warning, null, false);
        // The Dialog is built directly, with its own style and content view, instead of through
        // onCreateView. The transparent window background lets the layout's own background show.
        Dialog dialog = new Dialog(getContext(), R.style.PuFwTipsDialogFullStyle);
        dialog.setContentView(dialogLayout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View btnClose = dialogLayout.findViewById(R.id.btn_close);
        TextView tvTitle = dialogLayout.findViewById(R.id.text_title);
        TextView tvMessage = dialogLayout.findViewById(R.id.text_message);

        Button btnOk = dialogLayout.findViewById(R.id.btn_ok);
        // The layout's OK button is hidden; closing goes through btnClose.
        btnOk.setVisibility(View.GONE);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Bundle bundle = getArguments();

        // An empty-string title still counts as present and shows an empty title view.
        if (bundle.containsKey("extra_dialog_title")) {
            String title = bundle.getString("extra_dialog_title");
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        tvMessage.setText(bundle.getString("extra_dialog_message"));
        return dialog;
    }
}
