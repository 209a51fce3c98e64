/*
 * Binds the done fragment's device image and Continue button by ID, failing when either is absent
 * or of the wrong type. Continue taps are routed through a debouncing listener to onContinueClick.
 * unbind may run once: it nulls both fields and removes the listener, and a repeat call throws.
 */
package com.galtaza.demo2.fragments.localota;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class RepeaterLocalOtaUpgradeDoneFragment_ViewBinding implements Unbinder {
    private RepeaterLocalOtaUpgradeDoneFragment target;
    /**
     * Held so unbind can detach the listener after the button field has been cleared.
     */
    private View continueBtnView;

    @UiThread
    public RepeaterLocalOtaUpgradeDoneFragment_ViewBinding(final RepeaterLocalOtaUpgradeDoneFragment target, View source) {
        this.target = target;

        View view;
        target.mDeviceImg = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'mDeviceImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
        target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
        continueBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onContinueClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RepeaterLocalOtaUpgradeDoneFragment target = this.target;
        // A null target marks bindings that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDeviceImg = null;
        target.mContinueBtn = null;

        continueBtnView.setOnClickListener(null);
        continueBtnView = null;
    }
}
