/*
 * Connects PrivacyModeDialogFragment to its inflated layout. The constructor looks up the three
 * TextViews and the confirm and more-info buttons by id, stores them in the fragment's fields, and
 * routes button clicks to onConfirmClick and onMoreInfoClick. unbind reverses all of this and
 * throws if it is called a second time.
 */
package com.galtaza.demo2.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class PrivacyModeDialogFragment_ViewBinding implements Unbinder {
  private PrivacyModeDialogFragment target;

  private View confirmView;

  private View moreInfoView;

  @UiThread
  public PrivacyModeDialogFragment_ViewBinding(final PrivacyModeDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field if the id is
    // missing from the layout or the view has another type.
    target.mPrivacyModeTitleText = Utils.findRequiredViewAsType(source, R.id.text_dialog_title, "field 'mPrivacyModeTitleText'", TextView.class);
    target.mSubtitleText = Utils.findRequiredViewAsType(source, R.id.text_subtitle, "field 'mSubtitleText'", TextView.class);
    target.mPrivacyModeContentText = Utils.findRequiredViewAsType(source, R.id.text_privacy_mode_content, "field 'mPrivacyModeContentText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onConfirmClick'");
    confirmView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the
    // accepted one, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConfirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more_info, "method 'onMoreInfoClick'");
    moreInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMoreInfoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyModeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and the listeners drops the links between the fragment and its old views,
    // so updateView would fail if it ran after this.
    target.mPrivacyModeTitleText = null;
    target.mSubtitleText = null;
    target.mPrivacyModeContentText = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    moreInfoView.setOnClickListener(null);
    moreInfoView = null;
  }
}
