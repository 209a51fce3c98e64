/*
 * Shows a progress indicator in a dialog styled by ProgressDialogStyle, with content inflated from
 * fragment_progress, and tells the hosting activity when that dialog is dismissed. The host must
 * implement OnProgressDismissListener. onAttach enforces this, so the listener is already set when
 * onDismiss runs.
 */
package com.m800.uikit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.m800.uikit.R;

public class M800ProgressFragment extends DialogFragment {

    public static final String TAG = "com.m800.uikit.widget.M800ProgressFragment";

    public interface OnProgressDismissListener {
        void onProgressDismiss();
    }

    /**
     * The host activity, captured in onAttach; onDismiss calls it without a null check.
     */
    private OnProgressDismissListener dismissListener;

    public static M800ProgressFragment newInstance() {
        return new M800ProgressFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, not at the first dismissal, if the host cannot receive the
        // callback.
        if (!(context instanceof OnProgressDismissListener)) {
            throw new IllegalStateException("Parenet Activity must implement OnProgressDismissListener");
        } else {
            this.dismissListener = (OnProgressDismissListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style applies to the dialog window; the view from onCreateView becomes its content.
        return new Dialog(getActivity(), R.style.ProgressDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress, container, false);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissListener.onProgressDismiss();
    }
}
