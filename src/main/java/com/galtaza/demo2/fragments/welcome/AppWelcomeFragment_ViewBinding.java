/*
 * Connects AppWelcomeFragment to its inflated layout. The constructor looks up the three image
 * views and the title text by id, stores them in the fragment's fields, and wires each image to
 * its click method through a debouncing listener. The clickable views are also kept here so that
 * unbind can later remove their listeners. unbind clears the fragment's fields and those listeners
 * so the views no longer hold the fragment, and it may run only once per binding.
 */
package com.galtaza.demo2.fragments.welcome;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class AppWelcomeFragment_ViewBinding implements Unbinder {
  private AppWelcomeFragment target;

  private View closeView;

  private View addView;

  private View homeView;

  @UiThread
  public AppWelcomeFragment_ViewBinding(final AppWelcomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this field and method when the id is absent, so
    // the layout must contain each of these ids.
    view = Utils.findRequiredView(source, R.id.imageview_welcome_close, "field 'mCloseImageView' and method 'onCloseClick'");
    target.mCloseImageView = Utils.castView(view, R.id.imageview_welcome_close, "field 'mCloseImageView'", ImageView.class);
    closeView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not call onCloseClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_welcome_add, "field 'mAddImageView' and method 'onAddClick'");
    target.mAddImageView = Utils.castView(view, R.id.imageview_welcome_add, "field 'mAddImageView'", ImageView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_welcome_home, "field 'mHomeImageView' and method 'onHomeClick'");
    target.mHomeImageView = Utils.castView(view, R.id.imageview_welcome_home, "field 'mHomeImageView'", ImageView.class);
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeClick();
      }
    });
    target.mWelcomeTitleText = Utils.findRequiredViewAsType(source, R.id.text_welcome_title, "field 'mWelcomeTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppWelcomeFragment target = this.target;
    // A second call fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseImageView = null;
    target.mAddImageView = null;
    target.mHomeImageView = null;
    target.mWelcomeTitleText = null;

    // Each listener holds the fragment through its captured target, so removing the listeners
    // stops the views from keeping the fragment.
    closeView.setOnClickListener(null);
    closeView = null;
    addView.setOnClickListener(null);
    addView = null;
    homeView.setOnClickListener(null);
    homeView = null;
  }
}
