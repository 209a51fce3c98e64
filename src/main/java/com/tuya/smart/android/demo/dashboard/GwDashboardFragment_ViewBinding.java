/*
 * Finds the refresh layout and sub-device list by id in the inflated view and stores them in the
 * fragment's fields; unbind sets those fields back to null.
 */
package com.tuya.smart.android.demo.dashboard;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class GwDashboardFragment_ViewBinding implements Unbinder {
    private GwDashboardFragment target;

    @UiThread
    public GwDashboardFragment_ViewBinding(GwDashboardFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or has the wrong view type, naming the
        // field in the message.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_device, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mGwSubDevListView = Utils.findRequiredViewAsType(source, R.id.gw_sub_dev_list, "field 'mGwSubDevListView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GwDashboardFragment target = this.target;
        // Unbinding works only once; a second call throws because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mGwSubDevListView = null;
    }
}
