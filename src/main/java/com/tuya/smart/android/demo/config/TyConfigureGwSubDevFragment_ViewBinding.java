/*
 * Wires the fragment's two annotated click handlers to their views. The constructor finds each
 * required view in the source view and attaches a debouncing listener that forwards to
 * onClickSettings or onClickHelp, and unbind detaches both listeners and drops every reference.
 */
package com.tuya.smart.android.demo.config;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tuya.sdk.log.R;

public class TyConfigureGwSubDevFragment_ViewBinding implements Unbinder {

    private TyConfigureGwSubDevFragment target;
    private View bottomButtonView;
    private View addDeviceTipHelpView;

    @UiThread
    public TyConfigureGwSubDevFragment_ViewBinding(final TyConfigureGwSubDevFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks the id; the description names the handler in
        // that error.
        view = Utils.findRequiredView(source, R.id.tv_bottom_button, "method 'onClickSettings'");
        bottomButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickSettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.add_device_tip_help, "method 'onClickHelp'");
        addDeviceTipHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickHelp();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because target is already null; target is cleared before the
        // views so that state is recorded first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        bottomButtonView.setOnClickListener(null);
        bottomButtonView = null;
        addDeviceTipHelpView.setOnClickListener(null);
        addDeviceTipHelpView = null;
    }
}
