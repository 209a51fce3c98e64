/*
 * Fills an AccountSettingChildView's three view fields by looking up their ids inside the given
 * root view, and clears those fields again in unbind.
 */
package com.galtaza.demo2.fragments.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class AccountSettingChildView_ViewBinding implements Unbinder {
    private AccountSettingChildView target;

    @UiThread
    public AccountSettingChildView_ViewBinding(AccountSettingChildView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has a different type; the
        // quoted field name is used in that error message.
        target.childTitleText = Utils.findRequiredViewAsType(source, R.id.account_setting_title, "field 'childTitleText'", TextView.class);
        target.childRightImg = Utils.findRequiredViewAsType(source, R.id.account_setting_forward, "field 'childRightImg'", ImageView.class);
        target.childRightSwitch = Utils.findRequiredViewAsType(source, R.id.account_setting_switch, "field 'childRightSwitch'", Switch.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountSettingChildView target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields, so the guard above detects any repeated call.
        this.target = null;

        target.childTitleText = null;
        target.childRightImg = null;
        target.childRightSwitch = null;
    }
}
