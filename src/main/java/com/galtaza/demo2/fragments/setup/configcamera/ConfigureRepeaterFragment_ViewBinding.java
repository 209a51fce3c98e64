/*
 * Attaches the repeater fragment's view fields to its inflated layout and detaches them again. The
 * constructor finds each of the seven views by id in the source view and assigns it to the
 * matching field. unbind clears the target reference first and then sets every field to null, so a
 * second unbind throws. The fragment's null checks on these fields cover the time after unbind.
 */
package com.galtaza.demo2.fragments.setup.configcamera;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ConfigureRepeaterFragment_ViewBinding implements Unbinder {
    private ConfigureRepeaterFragment target;

    @UiThread
    public ConfigureRepeaterFragment_ViewBinding(ConfigureRepeaterFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so a change to the layout must keep these ids and types.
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
        ConfigureRepeaterFragment target = this.target;
        // Clearing the target before nulling the fields is what makes a repeated unbind fail at
        // this check.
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
