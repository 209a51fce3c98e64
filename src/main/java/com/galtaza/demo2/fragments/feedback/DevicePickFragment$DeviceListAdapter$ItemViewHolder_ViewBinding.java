/*
 * ButterKnife view binding for the device list item holder: it looks up the holder's text view in
 * the item layout and implements Unbinder for teardown.
 */
package com.galtaza.demo2.fragments.feedback;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DevicePickFragment$DeviceListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public DevicePickFragment$DeviceListAdapter$ItemViewHolder_ViewBinding(DevicePickFragment$DeviceListAdapter$ItemViewHolder target,
                                                                           View source) {
        // Looks up textview_device_chosen inside source; ButterKnife's helper raises an error
        // naming field mTextView when the view is missing or is not a TextView.
        TextView textView = Utils.findRequiredViewAsType(source, R.id.textview_device_chosen, "field 'mTextView'", TextView.class);
        throw null;
    }

    @CallSuper
    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
