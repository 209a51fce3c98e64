/*
 * Connects a RouterInfoInputFragment to its inflated layout. The constructor looks up five
 * required child views, assigns them to the fragment's fields, and wires the take-photo and
 * proceed buttons to the fragment's onTakePhoto and onProceed. It keeps the two button views so
 * that unbind can detach their listeners. Unbind may run only once, and after it the fragment's
 * view fields are null.
 */
package com.galtaza.demo2.fragments.setup.fail;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class RouterInfoInputFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how unbind detects a second call.
   */
  private RouterInfoInputFragment target;

  /**
   * Kept only so that unbind can remove the click listener set in the constructor.
   */
  private View takePhotoView;

  private View proceedView;

  @UiThread
  public RouterInfoInputFragment_ViewBinding(final RouterInfoInputFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so the layout must contain all five views.
    target.mBrandEditText = Utils.findRequiredViewAsType(source, R.id.brand_edittext, "field 'mBrandEditText'", EditText.class);
    target.mModelEditText = Utils.findRequiredViewAsType(source, R.id.model_edittext, "field 'mModelEditText'", EditText.class);
    target.mRouterImageView = Utils.findRequiredViewAsType(source, R.id.imageview_router, "field 'mRouterImageView'", ImageView.class);
    target.mSuggestionListView = Utils.findRequiredViewAsType(source, R.id.suggestedListView, "field 'mSuggestionListView'", ListView.class);
    target.mModelSampleTextView = Utils.findRequiredViewAsType(source, R.id.model_sample_text, "field 'mModelSampleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_take_photo, "method 'onTakePhoto'");
    takePhotoView = view;
    // The debouncing listener suppresses rapid repeated taps, so a burst of taps reaches
    // onTakePhoto once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTakePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_proceed, "method 'onProceed'");
    proceedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProceed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RouterInfoInputFragment target = this.target;
    // A second unbind throws instead of passing silently, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBrandEditText = null;
    target.mModelEditText = null;
    target.mRouterImageView = null;
    target.mSuggestionListView = null;
    target.mModelSampleTextView = null;

    // Clearing the listeners drops the views' references to the anonymous classes that point at
    // the fragment.
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    proceedView.setOnClickListener(null);
    proceedView = null;
  }
}
