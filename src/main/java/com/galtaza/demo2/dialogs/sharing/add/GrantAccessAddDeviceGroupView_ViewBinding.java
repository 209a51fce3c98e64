/*
 * Attaches the title text and right-hand icon of a group header to GrantAccessAddDeviceGroupView,
 * and nulls them on unbind.
 */
package com.galtaza.demo2.dialogs.sharing.add;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class GrantAccessAddDeviceGroupView_ViewBinding implements Unbinder {
    private GrantAccessAddDeviceGroupView target;

    @UiThread
    public GrantAccessAddDeviceGroupView_ViewBinding(GrantAccessAddDeviceGroupView target,
            View source) {
        this.target = target;

        // Both lookups are required and typed, so a missing id or a view of the wrong class makes
        // ButterKnife throw with the quoted field name.
        target.groupTitleText =
                Utils.findRequiredViewAsType(source, R.id.account_setting_title, "field 'groupTitleText'",
                        TextView.class);
        target.groupRightImg = Utils.findRequiredViewAsType(source, R.id.account_setting_forward,
                "field 'groupRightImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Target is nulled first, so a repeated unbind throws instead of running twice.
        GrantAccessAddDeviceGroupView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.groupTitleText = null;
        target.groupRightImg = null;
    }
}
