/*
 * Binds the activity's views and click handlers by resource id, and later undoes that binding.
 * bind() creates an InnerUnbinder. Its constructor finds each required view, stores it in the
 * target's field, and attaches debounced click listeners to the save and back views. It keeps
 * those two views so that unbind() can detach their listeners. unbind() works once: a second call
 * finds target null and throws.
 */
package com.galtaza.demo2.activities.detection.adding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galtaza.demo2.R;

public class AddZoneDetectionActivity$$ViewBinder<T extends AddZoneDetectionActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AddZoneDetectionActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind() can remove the click listener after the target's own field has been
     * cleared.
     */
    private View saveView;

    private View backView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if the id is not found in the source; the description string names
      // the field and method for that error.
      view = finder.findRequiredView(source, R.id.txt_save, "field 'mSaveLbl' and method 'onSaveClicked'");
      target.mSaveLbl = finder.castView(view, R.id.txt_save, "field 'mSaveLbl'");
      saveView = view;
      // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
      // double tap calls onSaveClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onSaveClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.back, "field 'mBackBtn' and method 'onBackClicked'");
      target.mBackBtn = finder.castView(view, R.id.back, "field 'mBackBtn'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onBackClicked(p0);
        }
      });
      // These two views get no listener, so no reference to them is kept for unbind.
      target.mReselectView = finder.findRequiredViewAsType(source, R.id.txt_reselect_message, "field 'mReselectView'", TextView.class);
      target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressbar_main, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSaveLbl = null;
      target.mBackBtn = null;
      target.mReselectView = null;
      target.mProgressBar = null;

      // The listener is cleared through the kept view because the target's field was nulled just
      // above.
      saveView.setOnClickListener(null);
      saveView = null;
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
