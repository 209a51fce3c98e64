/*
 * Binds ChangePassDialogFragment's widgets for the old, new and confirm passwords. For each of the
 * three inputs it fills the edit text, cross icon, check icon and constraint text fields, and it
 * routes each show-password toggle's checked state to a matching fragment method. The toggle views
 * are stored only so that unbind can detach their listeners. unbind nulls all twelve fields and
 * the three listeners, and it may run only once.
 */
package com.galtaza.demo2.dialogs.changepass;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ChangePassDialogFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target marks the bindings as already released.
     */
    private ChangePassDialogFragment target;

    /**
     * These toggles have no fragment fields, so these references are the only way unbind can reach
     * them.
     */
    private View showOldPasswordView;
    private View showNewPasswordView;
    private View showConfirmPasswordView;

    @UiThread
    public ChangePassDialogFragment_ViewBinding(final ChangePassDialogFragment target, View source) {
        this.target = target;

        // Reused for each toggle lookup before that toggle's reference is stored.
        View view;
        // Every lookup is required: a missing id or a wrong view type throws, with the quoted
        // field name in the message.
        target.mOldPasswordEditText = Utils.findRequiredViewAsType(source, R.id.edittext_old_password, "field 'mOldPasswordEditText'", EditText.class);
        target.mOldPasswordCrossImg = Utils.findRequiredViewAsType(source, R.id.img_old_password_cross, "field 'mOldPasswordCrossImg'", ImageView.class);
        target.mOldPasswordCheckImg = Utils.findRequiredViewAsType(source, R.id.img_old_password_check, "field 'mOldPasswordCheckImg'", ImageView.class);
        target.mOldPasswordConstraintText = Utils.findRequiredViewAsType(source, R.id.text_old_password_constraint, "field 'mOldPasswordConstraintText'", TextView.class);
        target.mNewPasswordEditText = Utils.findRequiredViewAsType(source, R.id.edittext_new_password, "field 'mNewPasswordEditText'", EditText.class);
        target.mNewPasswordCrossImg = Utils.findRequiredViewAsType(source, R.id.img_new_password_cross, "field 'mNewPasswordCrossImg'", ImageView.class);
        target.mNewPasswordCheckImg = Utils.findRequiredViewAsType(source, R.id.img_new_password_check, "field 'mNewPasswordCheckImg'", ImageView.class);
        target.mNewPasswordConstraintText = Utils.findRequiredViewAsType(source, R.id.text_new_password_constraint, "field 'mNewPasswordConstraintText'", TextView.class);
        target.mConfirmPasswordEditText = Utils.findRequiredViewAsType(source, R.id.edittext_confirm_password, "field 'mConfirmPasswordEditText'", EditText.class);
        target.mConfirmPasswordCrossImg = Utils.findRequiredViewAsType(source, R.id.img_confirm_password_cross, "field 'mConfirmPasswordCrossImg'", ImageView.class);
        target.mConfirmPasswordCheckImg = Utils.findRequiredViewAsType(source, R.id.img_confirm_password_check, "field 'mConfirmPasswordCheckImg'", ImageView.class);
        target.mConfirmPasswordConstraintText = Utils.findRequiredViewAsType(source, R.id.text_confirm_password_constraint, "field 'mConfirmPasswordConstraintText'", TextView.class);
        // Found as a plain View and then cast, so the element behind this id must be a
        // CompoundButton or the cast throws ClassCastException.
        view = Utils.findRequiredView(source, R.id.img_show_old_password, "method 'onShowOldPasswordCheckedChange'");
        showOldPasswordView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes only the new checked state. Unlike the click bindings of the rename
                // dialog, checked changes are not debounced.
                target.onShowOldPasswordCheckedChange(isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_show_new_password, "method 'onShowNewPasswordCheckedChange'");
        showNewPasswordView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onShowNewPasswordCheckedChange(isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_show_confirm_password, "method 'onShowConfirmPasswordCheckedChange'");
        showConfirmPasswordView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onShowConfirmPasswordCheckedChange(isChecked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePassDialogFragment target = this.target;
        // Calling unbind twice throws instead of returning quietly.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Clears all twelve fields, so the fragment holds no views after unbinding.
        target.mOldPasswordEditText = null;
        target.mOldPasswordCrossImg = null;
        target.mOldPasswordCheckImg = null;
        target.mOldPasswordConstraintText = null;
        target.mNewPasswordEditText = null;
        target.mNewPasswordCrossImg = null;
        target.mNewPasswordCheckImg = null;
        target.mNewPasswordConstraintText = null;
        target.mConfirmPasswordEditText = null;
        target.mConfirmPasswordCrossImg = null;
        target.mConfirmPasswordCheckImg = null;
        target.mConfirmPasswordConstraintText = null;

        ((CompoundButton) showOldPasswordView).setOnCheckedChangeListener(null);
        // The toggle's listener was detached on the line above, so dropping this reference leaves
        // no path from the view back to the fragment.
        showOldPasswordView = null;
        ((CompoundButton) showNewPasswordView).setOnCheckedChangeListener(null);
        showNewPasswordView = null;
        ((CompoundButton) showConfirmPasswordView).setOnCheckedChangeListener(null);
        showConfirmPasswordView = null;
    }
}
