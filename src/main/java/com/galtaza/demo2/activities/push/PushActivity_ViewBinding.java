/*
 * Binds PushActivity's view fields to layout views and wires debounced click listeners for accept,
 * quick reply and decline; unbind undoes all of it. Required-view lookups fail when an id is
 * missing from the layout, and unbind may run only once.
 */
package com.galtaza.demo2.activities.push;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class PushActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks bindings already released.
   */
  private PushActivity target;

  /**
   * Views that hold click listeners, kept so unbind can remove them.
   */
  private View acceptView;

  private View quickReplyView;

  private View declineView;

  @UiThread public PushActivity_ViewBinding(PushActivity target) {
    // Activity variant: searches the whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public PushActivity_ViewBinding(final PushActivity target, View source) {
    this.target = target;

    View view;
    target.mCallingName = Utils.findRequiredViewAsType(source, R.id.calling_name_txt,
        "field 'mCallingName'", TextView.class);
    target.mCallingTime = Utils.findRequiredViewAsType(source, R.id.calling_time, "field 'mCallingTime'",
        TextView.class);
    target.mBtnDecline = Utils.findRequiredView(source, R.id.decline_txt, "field 'mBtnDecline'");
    view = Utils.findRequiredView(source, R.id.btn_accept, "field 'mBtnAccept' and method 'onAcceptClick'");
    target.mBtnAccept = view;
    acceptView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a double tap
    // calls onAcceptClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAcceptClick();
      }
    });
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'",
        ImageView.class);
    target.mIcCaller = Utils.findRequiredView(source, R.id.ic_caller, "field 'mIcCaller'");
    target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    view = Utils.findRequiredView(source, R.id.quickReplyBtn, "field 'mQuickReply' and method 'onQuickReplyClicked'");
    target.mQuickReply = view;
    quickReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onQuickReplyClicked();
      }
    });
    target.mEventLoadingView = Utils.findRequiredView(source, R.id.layout_event_loading, "field 'mEventLoadingView'");
    target.mEventSnapImg = Utils.findRequiredViewAsType(source, R.id.img_event_snap, "field 'mEventSnapImg'",
        ImageView.class);
    // The decline click is bound to btn_decline, a view separate from the mBtnDecline field.
    view = Utils.findRequiredView(source, R.id.btn_decline, "method 'onDeclineClick'");
    declineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeclineClick();
      }
    });
  }

  @CallSuper @Override public void unbind() {
    PushActivity target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCallingName = null;
    target.mCallingTime = null;
    target.mBtnDecline = null;
    target.mBtnAccept = null;
    target.mBackground = null;
    target.mIcCaller = null;
    target.mLoadingView = null;
    target.mQuickReply = null;
    target.mEventLoadingView = null;
    target.mEventSnapImg = null;

    // Listeners are removed so the views no longer reach the target.
    acceptView.setOnClickListener(null);
    acceptView = null;
    quickReplyView.setOnClickListener(null);
    quickReplyView = null;
    declineView.setOnClickListener(null);
    declineView = null;
  }
}
