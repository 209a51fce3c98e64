/*
 * Connects the flow fragment's button, pager and indicator to views found under the given root,
 * and routes button taps to onContinueClick. It must run on the UI thread after inflation. unbind
 * undoes all of it and may be called only once.
 */
package com.galtaza.demo2.fragments.setup.instruction;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

import me.relex.circleindicator.CircleIndicator;

public class PuModeInstructionFlowFragment_ViewBinding implements Unbinder {

    private PuModeInstructionFlowFragment target;
    private View continueView;

    @UiThread
    public PuModeInstructionFlowFragment_ViewBinding(final PuModeInstructionFlowFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this field and method description if the layout has no
        // btn_continue; the view is kept so unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
        target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
        continueView = view;
        // The debouncing listener ignores a tap that repeats before the first one is handled, so a
        // quick double tap runs onContinueClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onContinueClick();
            }
        });
        target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager_pu_mode_instruction, "field 'mPager'", ViewPager.class);
        target.mCircleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_pu_mode_instruction, "field 'mCircleIndicator'", CircleIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {

        PuModeInstructionFlowFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mContinueBtn = null;
        target.mPager = null;
        target.mCircleIndicator = null;

        continueView.setOnClickListener(null);
        continueView = null;
    }
}
