/*
 * Connects TyGwSelectionFragment's RecyclerView and header TextView to views found by id in the
 * fragment layout, and clears them again on unbind. The constructor fails if either view is
 * missing or has the wrong type. unbind nulls its fragment reference first, so a second call
 * throws IllegalStateException.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TyGwSelectionFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields were set; null after unbind.
     */
    private TyGwSelectionFragment fragment;

    @UiThread
    public TyGwSelectionFragment_ViewBinding(TyGwSelectionFragment fragment, View view) {
        this.fragment = fragment;
        fragment.mDevicesRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerview_devices, "field 'mDevicesRecyclerView'", RecyclerView.class);
        fragment.mDeviceSelectionHeaderText = Utils.findRequiredViewAsType(view, R.id.text_device_selection_title, "field 'mDeviceSelectionHeaderText'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        TyGwSelectionFragment fragment = this.fragment;
        if (fragment != null) {
            this.fragment = null;
            fragment.mDevicesRecyclerView = null;
            fragment.mDeviceSelectionHeaderText = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
