/*
 * Shows a confirmation dialog whose title, message and button labels are stored in the fragment
 * arguments by newInstance and read back in onCreate. onCreateDialog inflates a custom layout,
 * binds its views through ButterKnife and hides any button whose label is empty. Each button click
 * first notifies the optional listener and then dismisses the dialog. onDismiss releases the view
 * bindings made in onCreateDialog.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galtaza.demo2.R;

public class BuSelectionAlertDialogFragment extends DialogFragment {
    /**
     * Callbacks fired before the dialog dismisses itself; they are registered through
     * setDialogListener, not through the arguments.
     */
    public interface OnClickedListener {
        void onNegativeButtonClicked();

        void onPositiveButtonClicked();
    }

    @BindView(R.id.text_exit_pairing_confirm_msg)
    TextView mDialogMessageText;
    @BindView(R.id.btn_negative)
    Button mNegativeButton;
    @BindView(R.id.btn_positive)
    Button mPositiveButton;

    /**
     * Holds the bindings made in onCreateDialog, which are released in onDismiss.
     */
    private Unbinder unbinder;

    private String title;

    private String message;

    private String positiveButtonText;

    private String negativeButtonText;

    /**
     * Optional; when null, a click only dismisses the dialog.
     */
    private OnClickedListener dialogListener;

    public BuSelectionAlertDialogFragment() {
    }

    /**
     * Use this rather than the constructor, because the values go into the arguments Bundle, which
     * the fragment keeps when it is recreated. Any value may be null or empty; onCreateDialog
     * decides how each case is shown.
     */
    public static BuSelectionAlertDialogFragment newInstance(String title, String message, String positiveButtonText, String negativeButtonText) {
        BuSelectionAlertDialogFragment fragment = new BuSelectionAlertDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("_extra_title", title);
        arguments.putString("_extra_message", message);
        arguments.putString("_extra_button_positive", positiveButtonText);
        arguments.putString("_extra_button_negative", negativeButtonText);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys must match those written in newInstance; without arguments all four fields stay
        // null.
        if (getArguments() != null) {
            title = getArguments().getString("_extra_title");
            message = getArguments().getString("_extra_message");
            positiveButtonText = getArguments().getString("_extra_button_positive");
            negativeButtonText = getArguments().getString("_extra_button_negative");
        }

        // A null or empty message becomes an empty string, so setText below receives a non-null
        // value.
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog supplies the container; the binding must
        // happen here, before the views below are used.
        @SuppressLint("InflateParams") View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_bu_selection_confirm, null);
        unbinder = ButterKnife.bind(this, rootView);

        mDialogMessageText.setText(message);

        // An empty label hides the button entirely; passing null for the negative text, for
        // example, gives a dialog with one button.
        if (!TextUtils.isEmpty(positiveButtonText)) {
            mPositiveButton.setVisibility(View.VISIBLE);
            mPositiveButton.setText(positiveButtonText);
        } else {
            mPositiveButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(negativeButtonText)) {
            mNegativeButton.setVisibility(View.VISIBLE);
            mNegativeButton.setText(negativeButtonText);
        } else {
            mNegativeButton.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The title is set only when one is given, so an empty title leaves the dialog without
        // one.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        builder.setView(rootView)
                .setCancelable(false);
        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // A second dismissal would unbind twice, and the binding's unbind throws
        // IllegalStateException when its bindings are already cleared; that case is ignored here.
        try {
            unbinder.unbind();
        } catch (IllegalStateException ignored) {

        }
    }

    /**
     * The listener runs before dismissal, while the dialog is still showing; any exception from
     * dismiss is swallowed.
     */
    @OnClick(R.id.btn_negative)
    public void onNegativeButtonClicked() {
        if (dialogListener != null) {
            dialogListener.onNegativeButtonClicked();
        }

        try {
            dismiss();
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Same order as the negative button: the callback runs first, then a dismissal whose failures
     * are ignored.
     */
    @OnClick(R.id.btn_positive)
    public void onPositiveButtonClicked() {
        if (dialogListener != null) {
            dialogListener.onPositiveButtonClicked();
        }

        try {
            dismiss();
        } catch (Exception ignored) {
            //do nothing
        }
    }

    /**
     * Call this after newInstance and before the user can click; the listener is not stored in the
     * arguments.
     */
    public void setDialogListener(OnClickedListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}
