/*
 * Shows a full-screen, untitled dialog telling the user that loading the terms and conditions
 * failed, with try-again and cancel buttons. newInstance stores the error text in the arguments
 * bundle, and onCreate reads it back. onCreateDialog then inflates and binds the layout and puts
 * that text into the message view, or a default string when the text is null. Each button notifies
 * the listener set through setDialogListener, if any, and then dismisses the dialog.
 */
package com.galtaza.demo2.dialogs.tnc;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galtaza.demo2.R;
import com.galtaza.demo2.dialogs.termofservice.TermsAndConditionsPresenter;

public class GetTncFailDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    private TermsAndConditionsPresenter presenter;
    private GetTncFailListener dialogListener;

    private String errorMessage;

    @BindView(R.id.text_get_terms_and_conditions_fail) TextView getTncFailText;

    public interface GetTncFailListener {
        void onTryAgainClicked();
        void onCancelClicked();
    }

    public static GetTncFailDialogFragment newInstance(String errorMsg) {

        GetTncFailDialogFragment fragment = new GetTncFailDialogFragment();

        Bundle args = new Bundle();
        // Stored in the arguments rather than a field so the message survives the fragment being
        // recreated; null is allowed and selects the default text later.
        args.putString("extra_string_error_msg", errorMsg);
        fragment.setArguments(args);

        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the key written in newInstance; getArguments() must be non-null here, so instances
        // have to be built through newInstance.
        errorMessage = getArguments().getString("extra_string_error_msg");
        presenter = new TermsAndConditionsPresenter();
    }

    @NonNull
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_get_terms_and_conditions_fail, null);
        unbinder = ButterKnife.bind(this, view);

        // getTncFailText is filled in only by the bind above, so this step must follow it.
        getTncFailText.setText(errorMessage != null ? errorMessage
                : getString(R.string.get_terms_and_conditions_failed_message));

        Dialog dialog = new Dialog(getActivity());
        // The window feature has to be requested before setContentView below, or the platform
        // throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override public void onDestroy() {
        super.onDestroy();
        try {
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

    public void setDialogListener (GetTncFailListener listener) {
        dialogListener = listener;
    }
}
