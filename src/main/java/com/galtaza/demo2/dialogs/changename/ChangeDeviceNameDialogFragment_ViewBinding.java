/*
 * Connects ChangeDeviceNameDialogFragment's annotated fields and click handlers to the views of an
 * inflated layout. The constructor looks up each required view, casts it into the fragment's
 * fields, and wires the confirm, cancel and clear views to onSubmitClick, onCancelClick and
 * onDeviceNameClearClick. It keeps those three views so that unbind can later detach their
 * listeners and null every field. unbind may run only once.
 */
package com.galtaza.demo2.dialogs.changename;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ChangeDeviceNameDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private ChangeDeviceNameDialogFragment target;

    /**
     * Held only so that unbind can remove the click listeners set on these views.
     */
    private View submitButtonView;
    private View cancelButtonView;
    private View clearButtonView;

    @UiThread
    public ChangeDeviceNameDialogFragment_ViewBinding(final ChangeDeviceNameDialogFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is not found under source; the quoted description
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mSubmitButton' and method 'onSubmitClick'");
        target.mSubmitButton = Utils.castView(view, R.id.btn_confirm, "field 'mSubmitButton'", Button.class);
        submitButtonView = view;
        // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession, so
        // a fast double tap does not submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmitClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancelButton' and method 'onCancelClick'");
        target.mCancelButton = Utils.castView(view, R.id.btn_cancel, "field 'mCancelButton'", Button.class);
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
        // Views without handlers are found and type-checked in one call; a wrong view type raises
        // an error naming the field.
        target.mEmailText = Utils.findRequiredViewAsType(source, R.id.edittext_email, "field 'mEmailText'", EditText.class);
        target.mEmailConstraint = Utils.findRequiredViewAsType(source, R.id.text_email_constraint, "field 'mEmailConstraint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_email_cross, "field 'mEmailCrossImg' and method 'onDeviceNameClearClick'");
        target.mEmailCrossImg = Utils.castView(view, R.id.img_email_cross, "field 'mEmailCrossImg'", ImageView.class);
        clearButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeviceNameClearClick();
            }
        });
        target.mEmailCheckImg = Utils.findRequiredViewAsType(source, R.id.img_email_check, "field 'mEmailCheckImg'", ImageView.class);
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.text_dialog_title, "field 'mTitleText'", TextView.class);
        target.mOldNameText = Utils.findRequiredViewAsType(source, R.id.text_old_device_name, "field 'mOldNameText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeDeviceNameDialogFragment target = this.target;
        // A second unbind is treated as an error, not ignored.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Nulling these fields lets the fragment's null checks in addTextWatcher,
        // setSubmitButtonEnabled and onDeviceNameClearClick skip their work after unbinding.
        target.mSubmitButton = null;
        target.mCancelButton = null;
        target.mEmailText = null;
        target.mEmailConstraint = null;
        target.mEmailCrossImg = null;
        target.mEmailCheckImg = null;
        target.mTitleText = null;
        target.mOldNameText = null;

        // Removing the listeners means the views no longer hold references back to the fragment.
        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        clearButtonView.setOnClickListener(null);
        clearButtonView = null;
    }
}
