/*
 * Builds an AlertDialog around dialog_change_password, binds its views with ButterKnife and checks
 * each password field as it is edited. onCreateDialog hides every indicator, attaches watchers
 * that call updateState, and wires the positive button to onSubmit in the show listener. onSubmit
 * re-checks the new and confirm fields, then the old one. Only when all of them pass does it hand
 * the passwords to dialogListener, or to ChangePassDialogPresenter when there is no listener, and
 * dismiss. setDialogListener must be called before submit for the listener path to be taken.
 */
package com.galtaza.demo2.dialogs.changepass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.StringUtils;

/**
 * Dialog with the old, new and confirm password fields. Each field shows a check mark while its
 * text is valid and the constraint text while it is not. Submit is accepted only when the new
 * password is valid, the confirmation matches it and the old password is given; the passwords then
 * go to the listener, or, when no listener was set, straight to the password change request.
 */
public class ChangePassDialogFragment extends DialogFragment implements ChangePassDialogView {

    /**
     * Set through setDialogListener; when present, it takes the place of the presenter in
     * onSubmit.
     */
    public interface ChangePassDialogListener {
        /** The listener sends the request: it gets the old password and the (confirmed) new one. */
        void onSubmitClicked(String oldPassword, String newPassword);
    }

    /**
     * Each field has an input, a cross image, a check image and a constraint text. The cross
     * images are only hidden in onCreateDialog; updateState shows validity through the check
     * image's drawable.
     */
    @BindView(R.id.edittext_old_password)
    EditText mOldPasswordEditText;
    @BindView(R.id.img_old_password_cross)
    ImageView mOldPasswordCrossImg;
    @BindView(R.id.img_old_password_check)
    ImageView mOldPasswordCheckImg;
    @BindView(R.id.text_old_password_constraint)
    TextView mOldPasswordConstraintText;
    @BindView(R.id.edittext_new_password)
    EditText mNewPasswordEditText;
    @BindView(R.id.img_new_password_cross)
    ImageView mNewPasswordCrossImg;
    @BindView(R.id.img_new_password_check)
    ImageView mNewPasswordCheckImg;
    @BindView(R.id.text_new_password_constraint)
    TextView mNewPasswordConstraintText;
    @BindView(R.id.edittext_confirm_password)
    EditText mConfirmPasswordEditText;
    @BindView(R.id.img_confirm_password_cross)
    ImageView mConfirmPasswordCrossImg;
    @BindView(R.id.img_confirm_password_check)
    ImageView mConfirmPasswordCheckImg;
    @BindView(R.id.text_confirm_password_constraint)
    TextView mConfirmPasswordConstraintText;

    /**
     * Not kept in any bundle, so a dialog the system recreates has no listener and submits through
     * the presenter.
     */
    private ChangePassDialogListener dialogListener;
    private ChangePassDialogPresenter presenter;
    /**
     * Set in onCreateDialog, because the content view belongs to the dialog rather than to
     * onCreateView.
     */
    private Unbinder unbinder;

    public static ChangePassDialogFragment newInstance() {
        return new ChangePassDialogFragment();
    }

    public void setDialogListener(ChangePassDialogListener listener) {
        dialogListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ChangePassDialogPresenter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because setView places it in the dialog.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_password, null);
        unbinder = ButterKnife.bind(this, view);

        String constraint = AndroidApplication.getStringResource(R.string.password_constraint, 8, 30);
        mOldPasswordConstraintText.setText(AndroidApplication.getStringResource(R.string.warning_password));
        mNewPasswordConstraintText.setText(constraint);
        mConfirmPasswordConstraintText.setText(AndroidApplication.getStringResource(R.string.warning_confirm_password));
        // Every indicator starts hidden, so nothing shows until a field is edited or submit is
        // tried.
        for (View hidden : new View[]{mOldPasswordCrossImg, mOldPasswordCheckImg, mOldPasswordConstraintText,
                mNewPasswordCrossImg, mNewPasswordCheckImg, mNewPasswordConstraintText,
                mConfirmPasswordCrossImg, mConfirmPasswordCheckImg, mConfirmPasswordConstraintText}) {
            hidden.setVisibility(View.GONE);
        }

        mOldPasswordEditText.addTextChangedListener(new FieldWatcher() {
            @Override
            void onChanged(String text) {
                // The old password counts as valid as soon as it is non-empty.
                updateState(mOldPasswordCheckImg, mOldPasswordConstraintText, !TextUtils.isEmpty(text));
            }
        });
        mNewPasswordEditText.addTextChangedListener(new FieldWatcher() {
            @Override
            void onChanged(String text) {
                updateState(mNewPasswordCheckImg, mNewPasswordConstraintText, StringUtils.validatePassword(text));
                // The confirm state is refreshed as well, since it depends on the new password:
                // changing the new field after a match turns the confirm check incorrect.
                updateState(mConfirmPasswordCheckImg, mConfirmPasswordConstraintText, isConfirmValid());
            }
        });
        mConfirmPasswordEditText.addTextChangedListener(new FieldWatcher() {
            @Override
            void onChanged(String text) {
                updateState(mConfirmPasswordCheckImg, mConfirmPasswordConstraintText, isConfirmValid());
            }
        });

        // Null button listeners still create both buttons; by AlertDialog's default, the negative
        // one dismisses the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(AndroidApplication.getStringResource(R.string.change_password))
                .setView(view)
                .setPositiveButton(AndroidApplication.getStringResource(R.string.ok_label), null)
                .setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label), null)
                .create();
        // The positive button is wired after show, so an invalid entry keeps the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSubmit();
                    }
                });
            }
        });
        return dialog;
    }

    /**
     * Reads the current text of both fields on each call, so the result is right whichever field
     * changed.
     */
    private boolean isConfirmValid() {
        return StringUtils.validateConfirmPassword(mNewPasswordEditText.getText().toString(),
                mConfirmPasswordEditText.getText().toString());
    }

    /**
     * After the first call the check image stays visible. Valid shows the correct drawable and
     * hides the constraint text; invalid shows the incorrect drawable and the constraint text.
     */
    private void updateState(ImageView check, TextView constraint, boolean valid) {
        check.setVisibility(View.VISIBLE);
        check.setImageResource(valid ? R.drawable.ic_input_correct : R.drawable.ic_input_incorrect);
        constraint.setVisibility(valid ? View.GONE : View.VISIBLE);
    }

    private void onSubmit() {
        String oldPassword = mOldPasswordEditText.getText().toString();
        String newPassword = mNewPasswordEditText.getText().toString();
        String confirmPassword = mConfirmPasswordEditText.getText().toString();

        // Both the new and the confirm indicators are updated before either result is acted on, so
        // one failure does not hide the other's state.
        boolean newValid = StringUtils.validatePassword(newPassword);
        boolean confirmValid = isConfirmValid();
        updateState(mNewPasswordCheckImg, mNewPasswordConstraintText, newValid);
        updateState(mConfirmPasswordCheckImg, mConfirmPasswordConstraintText, confirmValid);
        if (!newValid || !confirmValid) {
            // Returning without dismiss keeps the dialog open with the marks shown.
            return;
        }

        // The old password is required, because it goes with the request.
        if (TextUtils.isEmpty(oldPassword)) {
            // This check runs only once new and confirm pass, so an empty old password beside an
            // invalid new one is not marked.
            updateState(mOldPasswordCheckImg, mOldPasswordConstraintText, false);
            return;
        }
        // The listener gets only the old and new passwords; the presenter path also receives the
        // confirmation.
        if (dialogListener != null) {
            dialogListener.onSubmitClicked(oldPassword, newPassword);
        } else {
            presenter.changePassword(oldPassword, newPassword, confirmPassword);
        }
        // Dismissed only after the hand-off, since every failed check returned earlier.
        dismiss();
    }

    public void onShowOldPasswordCheckedChange(boolean checked) {
        showPassword(mOldPasswordEditText, checked);
    }

    public void onShowNewPasswordCheckedChange(boolean checked) {
        showPassword(mNewPasswordEditText, checked);
    }

    public void onShowConfirmPasswordCheckedChange(boolean checked) {
        showPassword(mConfirmPasswordEditText, checked);
    }

    /**
     * setInputType resets the typeface and the selection, so both are restored.
     */
    private void showPassword(EditText editText, boolean visible) {
        // A call made before onCreateDialog has bound the fields finds null and returns.
        if (editText == null) return;
        Typeface font = editText.getTypeface();
        // TYPE_CLASS_TEXT combined with the visible or hidden password variation decides whether
        // the characters are masked.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | (visible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        editText.setSelection(editText.getText().length());
        editText.setTypeface(font);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding can throw IllegalStateException when the bindings are already cleared; it is
        // caught so that onDestroy completes.
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (IllegalStateException e) {
                // already unbound
            }
        }
    }

    /**
     * Narrows TextWatcher to afterTextChanged and passes the whole text, so each field only
     * implements onChanged.
     */
    private abstract static class FieldWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, including text set in code.
            onChanged(s.toString());
        }

        abstract void onChanged(String text);
    }
}
