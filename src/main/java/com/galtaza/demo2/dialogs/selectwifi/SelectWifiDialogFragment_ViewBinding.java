/*
 * Binds SelectWifiDialogFragment's list, refresh image, scanning progress bar and title text from
 * its layout, and sends refresh taps to onRefreshClick. Each lookup throws when a required view is
 * missing or has another type. unbind may run once; it nulls every bound field and detaches the
 * refresh listener.
 */
package com.galtaza.demo2.dialogs.selectwifi;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SelectWifiDialogFragment_ViewBinding implements Unbinder {
  private SelectWifiDialogFragment target;

  private View refreshView;

  @UiThread
  public SelectWifiDialogFragment_ViewBinding(final SelectWifiDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_select_wifi, "field 'mRecyclerView'", RecyclerView.class);
    // One view serves both the mImgRefresh field and the click handler, so it is fetched once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.imageview_select_wifi_refresh, "field 'mImgRefresh' and method 'onRefreshClick'");
    target.mImgRefresh = Utils.castView(view, R.id.imageview_select_wifi_refresh, "field 'mImgRefresh'", ImageView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRefreshClick();
      }
    });
    target.mImgWifiScanning = Utils.findRequiredViewAsType(source, R.id.img_wifi_scanning, "field 'mImgWifiScanning'", ProgressBar.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectWifiDialogFragment target = this.target;
    // Calling unbind twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mImgRefresh = null;
    target.mImgWifiScanning = null;
    target.mTextTitle = null;

    // Uses the saved reference, since mImgRefresh was nulled just above.
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
