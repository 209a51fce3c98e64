/*
 * Connects ForgotPasswordActivity's annotated fields to views in a root view by resource id. Five
 * clickable views are routed to the activity's click handlers. Construction looks up every view,
 * casts it to the field's type and attaches debouncing listeners. unbind reverses all of this,
 * setting each field and listener to null, and it can run only once.
 */
package com.galtaza.demo2.activities.forgotpass;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind. Null means the bindings have already been cleared.
     */
    private ForgotPasswordActivity target;

    /**
     * The five clickable views are kept only so that unbind can detach their listeners.
     */
    private View emailCrossView;
    private View backView;
    private View resetPassButtonView;
    private View loginButtonView;
    private View openEmailButtonView;

    @UiThread
    public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
        // Uses the window's decor view as the root, so the activity's content must be set before
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
        this.target = target;

        // A required lookup fails with a message naming the field when the id is absent. A missing
        // view therefore stops binding instead of leaving a null field.
        target.mEmailView = Utils.findRequiredView(source, R.id.layout_email, "field 'mEmailView'");
        target.mEmailText = Utils.findRequiredViewAsType(source, R.id.edittext_email, "field 'mEmailText'", EditText.class);
        target.mEmailConstraint = Utils.findRequiredViewAsType(source, R.id.text_email_constraint, "field 'mEmailConstraint'", TextView.class);

        // One lookup serves both the field and the click handler. castView then checks that the
        // view is an ImageView.
        View emailCrossView = Utils.findRequiredView(source, R.id.img_email_cross, "field 'mEmailCrossImg' and method 'onEmailClearClick'");
        target.mEmailCrossImg = Utils.castView(emailCrossView, R.id.img_email_cross, "field 'mEmailCrossImg'", ImageView.class);
        this.emailCrossView = emailCrossView;
        // The debouncing listener ignores clicks that follow an accepted click in quick
        // succession, so a double tap runs the handler once.
        emailCrossView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmailClearClick();
            }
        });

        target.mEmailCheckImg = Utils.findRequiredViewAsType(source, R.id.img_email_check, "field 'mEmailCheckImg'", ImageView.class);
        target.mForgotPassInstructionText = Utils.findRequiredViewAsType(source, R.id.text_forgot_pass_instruction, "field 'mForgotPassInstructionText'", TextView.class);

        View backView = Utils.findRequiredView(source, R.id.img_back, "field 'mBackImage' and method 'onBackClick'");
        target.mBackImage = Utils.castView(backView, R.id.img_back, "field 'mBackImage'", ImageView.class);
        this.backView = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_forgot_pass, "field 'mProgressBar'", ProgressBar.class);
        target.mResetPassView = Utils.findRequiredView(source, R.id.layout_reset_pass, "field 'mResetPassView'");
        target.mLoginView = Utils.findRequiredView(source, R.id.layout_login, "field 'mLoginView'");

        // The reset button routes to onResetPassClick, which starts the whole reset flow.
        View resetPassButtonView = Utils.findRequiredView(source, R.id.button_reset_pass, "field 'mResetPassButton' and method 'onResetPassClick'");
        target.mResetPassButton = Utils.castView(resetPassButtonView, R.id.button_reset_pass, "field 'mResetPassButton'", Button.class);
        this.resetPassButtonView = resetPassButtonView;
        resetPassButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResetPassClick();
            }
        });

        View loginButtonView = Utils.findRequiredView(source, R.id.button_login, "field 'mLoginButton' and method 'onLoginClick'");
        target.mLoginButton = Utils.castView(loginButtonView, R.id.button_login, "field 'mLoginButton'", Button.class);
        this.loginButtonView = loginButtonView;
        loginButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginClick();
            }
        });

        View openEmailButtonView = Utils.findRequiredView(source, R.id.button_open_email, "field 'mOpenEmailButton' and method 'onOpenEmailClick'");
        target.mOpenEmailButton = Utils.castView(openEmailButtonView, R.id.button_open_email, "field 'mOpenEmailButton'", Button.class);
        this.openEmailButtonView = openEmailButtonView;
        openEmailButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenEmailClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads target into a local before clearing the member, so the null check makes a second
        // unbind throw instead of silently doing nothing.
        ForgotPasswordActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity's own null checks on these fields skip their UI updates.
        target.mEmailView = null;
        target.mEmailText = null;
        target.mEmailConstraint = null;
        target.mEmailCrossImg = null;
        target.mEmailCheckImg = null;
        target.mForgotPassInstructionText = null;
        target.mBackImage = null;
        target.mProgressBar = null;
        target.mResetPassView = null;
        target.mLoginView = null;
        target.mResetPassButton = null;
        target.mLoginButton = null;
        target.mOpenEmailButton = null;

        // The listeners capture target, so detaching them stops the views from keeping the
        // activity reachable.
        emailCrossView.setOnClickListener(null);
        emailCrossView = null;
        backView.setOnClickListener(null);
        backView = null;
        resetPassButtonView.setOnClickListener(null);
        resetPassButtonView = null;
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
        openEmailButtonView.setOnClickListener(null);
        openEmailButtonView = null;
    }
}
