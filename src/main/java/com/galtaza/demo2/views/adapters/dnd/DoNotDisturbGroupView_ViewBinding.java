/*
 * Links a group header holder to its title and icon views by id and clears those links on unbind;
 * ButterKnife.bind in the holder's constructor creates it.
 */
package com.galtaza.demo2.views.adapters.dnd;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DoNotDisturbGroupView_ViewBinding implements Unbinder {
    private DoNotDisturbGroupView target;

    @UiThread
    public DoNotDisturbGroupView_ViewBinding(DoNotDisturbGroupView target, View source) {
        this.target = target;

        // Fails at once if either view is absent or of another type, naming the field in the
        // error.
        target.groupTitleText = Utils.findRequiredViewAsType(source, R.id.account_setting_title, "field 'groupTitleText'", TextView.class);
        target.groupRightImg = Utils.findRequiredViewAsType(source, R.id.account_setting_forward, "field 'groupRightImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DoNotDisturbGroupView target = this.target;
        // Calling unbind twice throws, since the first call clears the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.groupTitleText = null;
        target.groupRightImg = null;
    }
}
