/*
 * Links a child row holder to its layout: the constructor looks up each view by id and stores it
 * in the holder's matching field, and unbind clears those fields again. ButterKnife.bind in the
 * holder's constructor creates this object.
 */
package com.galtaza.demo2.views.adapters.dnd;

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

public class DoNotDisturbChildView_ViewBinding implements Unbinder {
    private DoNotDisturbChildView target;

    @UiThread
    public DoNotDisturbChildView_ViewBinding(DoNotDisturbChildView target, View source) {
        this.target = target;

        // Each lookup fails at once if the view is missing or of another type; the quoted text
        // names the field in that error.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.relativelayout_device_chosen, "field 'mContainer'", RelativeLayout.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_chosen, "field 'mTextView'", TextView.class);
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_device_chosen, "field 'mCheckBox'", CheckBox.class);
        target.deviceSwitch = Utils.findRequiredViewAsType(source, R.id.switch_device_chosen, "field 'deviceSwitch'", Switch.class);
        target.cameraIcon = Utils.findRequiredViewAsType(source, R.id.icon_camera, "field 'cameraIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DoNotDisturbChildView target = this.target;
        // A second unbind call throws, because the first call clears the target before nulling the
        // fields.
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
