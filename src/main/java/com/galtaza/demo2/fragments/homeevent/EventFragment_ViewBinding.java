/*
 * Connects an EventFragment to its inflated layout through ButterKnife. The constructor looks up
 * eight views by id, stores them in the fragment's fields, and attaches click listeners that call
 * the fragment's cancel-delete and delete methods. unbind reverses both steps by nulling the
 * fields and detaching the listeners, and it can succeed only once per instance.
 */
package com.galtaza.demo2.fragments.homeevent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.galtaza.demo2.views.WeekView;

public class EventFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null here marks the bindings as already cleared.
   */
  private EventFragment target;

  /**
   * The two button views are kept only so that unbind can remove their click listeners.
   */
  private View cancelDeleteView;

  private View deleteEventView;

  @UiThread
  public EventFragment_ViewBinding(final EventFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, and the quoted description names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_home_event, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_home_event_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mNoEventTv = Utils.findRequiredViewAsType(source, R.id.tv_empty_event, "field 'mNoEventTv'", TextView.class);
    target.weekView = Utils.findRequiredViewAsType(source, R.id.weekView, "field 'weekView'", WeekView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.layout_home_event, "field 'container'", RelativeLayout.class);
    target.containerEventActionBar = Utils.findRequiredViewAsType(source, R.id.container_event_edit, "field 'containerEventActionBar'", RelativeLayout.class);
    target.mLayoutErrorServerEvent = Utils.findRequiredViewAsType(source, R.id.layout_error_server_event, "field 'mLayoutErrorServerEvent'", ViewGroup.class);
    target.mTextErrorServer = Utils.findRequiredViewAsType(source, R.id.txt_error_server, "field 'mTextErrorServer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_event_edit_cancel, "method 'onClickCancelDeleteEvent'");
    cancelDeleteView = view;
    // A debouncing listener, so a rapid double tap does not call the fragment method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelDeleteEvent();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_event_edit_delete, "method 'onClickDeleteEvent'");
    deleteEventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeleteEvent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventFragment target = this.target;
    // A second unbind call fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so any later call hits the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mNoEventTv = null;
    target.weekView = null;
    target.container = null;
    target.containerEventActionBar = null;
    target.mLayoutErrorServerEvent = null;
    target.mTextErrorServer = null;

    cancelDeleteView.setOnClickListener(null);
    cancelDeleteView = null;
    deleteEventView.setOnClickListener(null);
    deleteEventView = null;
  }
}
