/*
 * Connects the fragment's seven view fields to views in the inflated layout, looking each one up
 * by id and checking its type. unbind reverses this by nulling every field, and that is why the
 * fragment null-checks its views before each UI update.
 */
package com.galtaza.demo2.fragments.localota;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class RepeaterLocalOtaUpgradingFragment_ViewBinding implements Unbinder {
    private RepeaterLocalOtaUpgradingFragment target;

    @UiThread
    public RepeaterLocalOtaUpgradingFragment_ViewBinding(RepeaterLocalOtaUpgradingFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the layout or the view has the
        // wrong type, so the layout must contain all seven views.
        target.mPairingStatusText = Utils.findRequiredViewAsType(source, R.id.text_pairing_status, "field 'mPairingStatusText'", TextView.class);
        target.mMobileDeviceImg = Utils.findRequiredViewAsType(source, R.id.img_mobile_device, "field 'mMobileDeviceImg'", ImageView.class);
        target.mRepeaterImg = Utils.findRequiredViewAsType(source, R.id.img_repeater, "field 'mRepeaterImg'", ImageView.class);
        target.mRouterWifiImg = Utils.findRequiredViewAsType(source, R.id.img_repeater_wifi, "field 'mRouterWifiImg'", ImageView.class);
        target.mDeviceWifiImg = Utils.findRequiredViewAsType(source, R.id.img_app_wifi, "field 'mDeviceWifiImg'", ImageView.class);
        target.mSetupProgressTitle = Utils.findRequiredViewAsType(source, R.id.text_setup_progress_title, "field 'mSetupProgressTitle'", TextView.class);
        target.mSetupProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_setup_progress, "field 'mSetupProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RepeaterLocalOtaUpgradingFragment target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPairingStatusText = null;
        target.mMobileDeviceImg = null;
        target.mRepeaterImg = null;
        target.mRouterWifiImg = null;
        target.mDeviceWifiImg = null;
        target.mSetupProgressTitle = null;
        target.mSetupProgressBar = null;
    }
}
