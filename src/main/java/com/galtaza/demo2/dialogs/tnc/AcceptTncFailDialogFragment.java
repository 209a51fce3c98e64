/*
 * Shows a dialog reporting that accepting the terms and conditions failed, with try-again and
 * cancel buttons. The view is inflated and bound in onCreateDialog, and each button's handler
 * first notifies the registered AcceptTncFailListener, then dismisses the dialog. The listener is
 * kept only in a field set through setDialogListener, not in the arguments, so it must be set
 * again on any instance the system recreates; with no listener the buttons only dismiss.
 */
package com.galtaza.demo2.dialogs.tnc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galtaza.demo2.R;
import com.galtaza.demo2.dialogs.termofservice.TermsAndConditionsPresenter;

public class AcceptTncFailDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    private TermsAndConditionsPresenter presenter;

    private AcceptTncFailListener dialogListener;

    public interface AcceptTncFailListener {

        void onTryAgainClicked();
        void onCancelClicked();
    }

    public static AcceptTncFailDialogFragment newInstance() {

        Bundle args = new Bundle();
        AcceptTncFailDialogFragment fragment = new AcceptTncFailDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TermsAndConditionsPresenter();
    }

    @NonNull
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with no parent because the dialog becomes its parent through setView; binding
        // it next wires the two @OnClick handlers below to this fragment.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_accept_terms_and_conditions_fail, null);
        unbinder = ButterKnife.bind(this, view);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.term_and_condition_label)
                .setView(view).setCancelable(false);

        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        try {
            // ButterKnife's unbind throws IllegalStateException when the bindings were already
            // cleared; that case is ignored here.
            unbinder.unbind();
        } catch (IllegalStateException exception) {
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.button_terms_fail_cancel)
    public void onTandcCancelClicked() {
        if (dialogListener != null) {
            dialogListener.onCancelClicked();
        }
        dismiss();
    }

    @OnClick(R.id.button_terms_fail_try_again)
    public void onTandcTryAgainClicked() {
        if (dialogListener != null) {
            dialogListener.onTryAgainClicked();
        }
        dismiss();
    }

    /**
     * Replaces any earlier listener; passing null turns both buttons into plain dismiss actions.
     */
    public void setDialogListener (AcceptTncFailListener listener) {
        dialogListener = listener;
    }

}
