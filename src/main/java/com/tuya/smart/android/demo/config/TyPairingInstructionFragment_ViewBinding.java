/*
 * Binds four views of the inflated layout to the fragment's fields and routes the continue
 * button's clicks to onContinueClick; unbind reverses this. Each lookup is required, so a missing
 * id or a wrong view type fails at bind time instead of later.
 */
package com.tuya.smart.android.demo.config;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tuya.sdk.log.R;

public class TyPairingInstructionFragment_ViewBinding implements Unbinder {
    private TyPairingInstructionFragment target;

    private View continueClickView;

    @UiThread
    public TyPairingInstructionFragment_ViewBinding(final TyPairingInstructionFragment target, View source) {
        this.target = target;

        // This id comes from the imported com.tuya.sdk.log.R, matching the fragment's annotation.
        // The other ids use com.galtaza.demo2.R.
        target.mPairingInstructionText = Utils.findRequiredViewAsType(source, R.id.status_light_tip, "field 'mPairingInstructionText'", TextView.class);
        // Looked up once and reused for both the field and the click listener, then kept so unbind
        // can detach the listener.
        View view = Utils.findRequiredView(source, com.galtaza.demo2.R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
        target.mContinueBtn = Utils.castView(view, com.galtaza.demo2.R.id.btn_continue, "field 'mContinueBtn'", Button.class);
        continueClickView = view;
        // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so one
        // tap reaches onContinueClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onContinueClick();
            }
        });
        target.mConfirmBlinkingCb = Utils.findRequiredViewAsType(source, com.galtaza.demo2.R.id.cb_confirm_blinking, "field 'mConfirmBlinkingCb'", CheckBox.class);
        target.mPairingInstructionTitleText = Utils.findRequiredViewAsType(source, com.galtaza.demo2.R.id.text_light_tip_title, "field 'mPairingInstructionTitleText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TyPairingInstructionFragment target = this.target;
        // target doubles as the bound flag: a second unbind throws rather than clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPairingInstructionText = null;
        target.mContinueBtn = null;
        target.mConfirmBlinkingCb = null;
        target.mPairingInstructionTitleText = null;

        // Removing the listener drops its reference to the fragment, which it holds through
        // target.
        continueClickView.setOnClickListener(null);
        continueClickView = null;
    }
}
