/*
 * Connects the mode-check fragment's button, pager and indicator to views under the given root,
 * and sends button taps to onContinueClick, which starts a check. It runs on the UI thread after
 * inflation. unbind clears the fields and the listener, and may be called only once.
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

public class PuModeInstructionFragment_ViewBinding implements Unbinder {

    private PuModeInstructionFragment target;
    private View continueView;

    @UiThread
    public PuModeInstructionFragment_ViewBinding(final PuModeInstructionFragment target, View source) {
        this.target = target;

        View view;
        // If the layout lacks btn_continue, this throws with the quoted description; the view is
        // kept so unbind can later remove its listener.
        view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
        target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
        continueView = view;
        // A tap that repeats before the first is handled is ignored, so a double tap starts only
        // one check run.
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

        PuModeInstructionFragment target = this.target;
        // A second unbind finds target null and throws.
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
