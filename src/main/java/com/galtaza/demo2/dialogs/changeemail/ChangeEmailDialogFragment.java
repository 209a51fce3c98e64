/*
 * Shows a dialog where the user replaces their email address, prefilled with the current email
 * passed through newInstance. onCreateDialog binds the layout views with ButterKnife and attaches
 * a TextWatcher, which enables the Change button only while the text passes
 * StringUtils.validateEmailFormat. Change validates the text again, hides the keyboard, sends the
 * current email and the trimmed new one to the optional listener, and dismisses the dialog. Cancel
 * hides the keyboard, notifies the listener and dismisses. onDestroy detaches the watcher and then
 * releases the bindings.
 */
package com.galtaza.demo2.dialogs.changeemail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.StringUtils;

public class ChangeEmailDialogFragment extends DialogFragment implements ChangeEmailDialogView {
    /**
     * Receives the result. onSubmitClicked gets the email given to newInstance, unchanged, and the
     * new text with surrounding whitespace trimmed.
     */
    public interface ChangeEmailDialogListener {
        void onSubmitClicked(String currentEmail, String newEmail);
        void onCancelClicked();
    }


    //region Variables

    @BindView(R.id.text_new_email)
    EditText mNewEmailText;

    @BindView(R.id.text_current_email)
    TextView mCurrentEmailText;

    @BindView(R.id.btn_change)
    Button mChangeButton;

    @BindView(R.id.btn_cancel)
    Button mCancelButton;

    private AlertDialog emailDialog;

    private ChangeEmailDialogListener dialogListener;

    private Unbinder unbinder;

    private ChangeEmailDialogPresenter presenter;

    /**
     * Validates the whole text on every change and toggles the Change button to match. The null
     * check matters because unbind sets mChangeButton to null.
     */
    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if(mChangeButton != null) {
                String userName = charSequence.toString();
                if(isValidEmail(userName)){
                    mChangeButton.setEnabled(true);
                } else {
                    mChangeButton.setEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Read from the arguments in onCreateDialog and passed back unchanged to onSubmitClicked.
     */
    private String currentEmail;

    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ChangeEmailDialogPresenter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle data = getArguments();
        currentEmail = data.getString("extra_current_email");
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_change_email, null);
        // Fills every m* field from the inflated view, so it must run before any of them is
        // touched.
        unbinder = ButterKnife.bind(this, view);

        mCurrentEmailText.setText(AndroidApplication.getStringResource(R.string.change_email_message, currentEmail));
        // The prefill runs before the watcher is added, so the watcher never sees it and the
        // button state is set here directly. A null or empty email leaves the field blank and
        // Change disabled.
        if(!TextUtils.isEmpty(currentEmail)) {
            mNewEmailText.setText(currentEmail);
            mNewEmailText.setSelection(currentEmail.length());
            mChangeButton.setEnabled(true);
        } else {
            mChangeButton.setEnabled(false);
        }

        mNewEmailText.addTextChangedListener(emailWatcher);

        // The dialog has no built-in buttons; the layout's own buttons close it through the
        // listeners below.
        emailDialog = new AlertDialog.Builder(getActivity()).setTitle(AndroidApplication.getStringResource(R.string.change_email_label))
                .setView(view)
                .create();

        mChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newEmail = mNewEmailText.getText().toString();
                // Validation runs on the raw text, while the listener receives the trimmed text.
                if(isValidEmail(newEmail)) {
                    if (mNewEmailText != null) {
                        mNewEmailText.setError(null);
                    }

                    // Hidden before dismiss, while the field still has a window token.
                    hideSoftKeyboard();

                    if (dialogListener != null) {
                        dialogListener.onSubmitClicked(currentEmail, newEmail.trim());
                    }

                    dismiss();
                } else {
                    if(mNewEmailText != null) {
                        mNewEmailText.setError(AndroidApplication.getStringResource(R.string.warning_email));
                    }
                }
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                if(dialogListener != null) {
                    dialogListener.onCancelClicked();
                }
                dismiss();
            }
        });

        return emailDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    //region Methods

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The watcher is removed before unbinding, because unbind sets mNewEmailText to null.
        mNewEmailText.removeTextChangedListener(emailWatcher);

        // A second unbind throws IllegalStateException ("Bindings already cleared"); the exception
        // is caught, so a repeated teardown does not crash.
        try{
            unbinder.unbind();
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Optional. With no listener set, both buttons only hide the keyboard and close the dialog.
     */
    public void setDialogListener(ChangeEmailDialogListener listener) {
        dialogListener = listener;
    }

    /**
     * Stores the email under the key that onCreateDialog reads. A null email gives an empty
     * prefill and a disabled Change button.
     */
    public static ChangeEmailDialogFragment newInstance(String currentEmail) {
        ChangeEmailDialogFragment dialog = new ChangeEmailDialogFragment();

        Bundle data = new Bundle();
        data.putString("extra_current_email", currentEmail);

        dialog.setArguments(data);

        return dialog;
    }

    /**
     * Guarded because unbind may already have cleared the field. The InputMethodManager comes from
     * the field's own context.
     */
    private void hideSoftKeyboard() {
        if(mNewEmailText != null) {
            InputMethodManager imm = (InputMethodManager) mNewEmailText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mNewEmailText.getWindowToken(), 0);
        }
    }

    /**
     * Delegates to StringUtils.validateEmailFormat. The watcher and the Change button share this
     * check, so both apply the same rule.
     */
    private boolean isValidEmail(String newEmail) {
        if (!StringUtils.validateEmailFormat(newEmail)) {
            return false;
        }
        return true;
    }

    //endregion
}
