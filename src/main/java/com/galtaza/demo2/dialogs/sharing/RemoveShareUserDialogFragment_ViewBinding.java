/*
 * Wires the remove and cancel buttons of the inflated RemoveShareUserDialogFragment view to the
 * fragment's onRemoveClick and onCancelClick methods, and undoes that wiring in unbind. The
 * constructor runs on the UI thread with the dialog's view, and unbind may run only once.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class RemoveShareUserDialogFragment_ViewBinding implements Unbinder {
  private RemoveShareUserDialogFragment target;

  private View removeButtonView;

  private View cancelButtonView;

  @UiThread
  public RemoveShareUserDialogFragment_ViewBinding(final RemoveShareUserDialogFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_remove, "method 'onRemoveClick'");
    removeButtonView = view;
    // Clicks go through ButterKnife's DebouncingOnClickListener, which ignores repeat clicks
    // arriving in quick succession before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target is already null. Removing the listeners means the
    // views no longer reach the fragment through the anonymous listener classes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    removeButtonView.setOnClickListener(null);
    removeButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
