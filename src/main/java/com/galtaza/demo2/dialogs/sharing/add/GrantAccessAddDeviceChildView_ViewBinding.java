/*
 * Attaches the container, title, checkbox, switch and camera icon of a device row to
 * GrantAccessAddDeviceChildView, and detaches them on unbind.
 */
package com.galtaza.demo2.dialogs.sharing.add;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class GrantAccessAddDeviceChildView_ViewBinding implements Unbinder {
    private GrantAccessAddDeviceChildView target;

    @UiThread
    public GrantAccessAddDeviceChildView_ViewBinding(GrantAccessAddDeviceChildView target,
            View source) {
        // Target is kept so unbind can later null the fields of this same holder.
        this.target = target;

        // Every view is required and cast to its field type, so a missing id or a view of another
        // class makes ButterKnife throw with the quoted field name in the message.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.relativelayout_device_chosen,
                "field 'mContainer'", RelativeLayout.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_chosen,
                "field 'mTextView'", TextView.class);
        target.mCheckBox =
                Utils.findRequiredViewAsType(source, R.id.checkbox_device_chosen, "field 'mCheckBox'",
                        CheckBox.class);
        target.deviceSwitch =
                Utils.findRequiredViewAsType(source, R.id.switch_device_chosen, "field 'deviceSwitch'",
                        Switch.class);
        target.cameraIcon =
                Utils.findRequiredViewAsType(source, R.id.icon_camera, "field 'cameraIcon'",
                        ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Target is read into a local and nulled first, so a second unbind finds null and throws
        // rather than clearing the fields again.
        GrantAccessAddDeviceChildView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mContainer = null;
        target.mTextView = null;
        target.mCheckBox = null;
        target.deviceSwitch = null;
        target.cameraIcon = null;
    }
}
