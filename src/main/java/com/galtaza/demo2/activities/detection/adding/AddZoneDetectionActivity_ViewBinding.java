/*
 * Looks up each view by id under the source view, casts it to the field's type and stores it in
 * the activity, and wires the save and back views to debounced click handlers. The two clickable
 * views are also kept here so unbind can take their listeners off; unbind clears every bound field
 * and may run only once.
 */
package com.galtaza.demo2.activities.detection.adding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

/**
 * Binds the four views and the two click handlers of AddZoneDetectionActivity (the same bindings
 * as AddZoneDetectionActivity$$ViewBinder, for the ButterKnife runtime in use).
 */
public class AddZoneDetectionActivity_ViewBinding implements Unbinder {
  private AddZoneDetectionActivity target;

  private View saveView;

  private View backView;

  @UiThread
  public AddZoneDetectionActivity_ViewBinding(AddZoneDetectionActivity target) {
    // With no source given, ids are searched in the activity's whole window through its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddZoneDetectionActivity_ViewBinding(final AddZoneDetectionActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent; the text names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.txt_save, "field 'mSaveLbl' and method 'onSaveClicked'");
    target.mSaveLbl = Utils.castView(view, R.id.txt_save, "field 'mSaveLbl'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'mBackBtn' and method 'onBackClicked'");
    target.mBackBtn = Utils.castView(view, R.id.back, "field 'mBackBtn'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked(p0);
      }
    });
    target.mReselectView = Utils.findRequiredViewAsType(source, R.id.txt_reselect_message, "field 'mReselectView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_main, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddZoneDetectionActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSaveLbl = null;
    target.mBackBtn = null;
    target.mReselectView = null;
    target.mProgressBar = null;

    // Removing the listeners stops the views from holding the activity after unbind.
    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
