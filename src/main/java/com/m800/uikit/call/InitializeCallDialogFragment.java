package com.m800.uikit.call;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.m800.uikit.R;

/**
 * Shown while the call engine is starting; M800CallHelper dismisses it when the engine is up.
 */
public class InitializeCallDialogFragment extends DialogFragment {

    public InitializeCallDialogFragment() {
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.uikit_calling));
        return dialog;
    }
}
