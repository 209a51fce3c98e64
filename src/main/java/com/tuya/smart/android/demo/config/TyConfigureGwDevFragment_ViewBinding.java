/*
 * Wires the two ButterKnife click handlers of TyConfigureGwDevFragment to their views. The
 * constructor finds tv_bottom_button and add_device_tip_help in the given root and attaches
 * debouncing listeners that call onClickSettings and onClickHelp; unbind removes them again.
 */
package com.tuya.smart.android.demo.config;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tuya.sdk.log.R;

public class TyConfigureGwDevFragment_ViewBinding implements Unbinder {
    private TyConfigureGwDevFragment target;

    private View bottomButtonView;
    private View addDeviceTipHelpView;

    @UiThread
    public TyConfigureGwDevFragment_ViewBinding(final TyConfigureGwDevFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from the layout; the description string
        // names the method in that error message.
        view = Utils.findRequiredView(source, R.id.tv_bottom_button, "method 'onClickSettings'");
        bottomButtonView = view;
        // DebouncingOnClickListener drops taps that arrive in quick succession, so one double tap
        // opens one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.add_device_tip_help, "method 'onClickHelp'");
        addDeviceTipHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHelp();
            }
        });
    }

    /**
     * target is nulled first, so a second unbind throws IllegalStateException. Clearing the
     * listeners drops their references to the fragment.
     */
    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        bottomButtonView.setOnClickListener(null);
        bottomButtonView = null;
        addDeviceTipHelpView.setOnClickListener(null);
        addDeviceTipHelpView = null;
    }
}
