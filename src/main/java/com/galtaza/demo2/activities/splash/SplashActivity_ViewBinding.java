/*
 * Wires the splash screen's container view and progress bar into the activity's fields, and clears
 * them again on unbind. The one-argument constructor searches the window's decor view, while the
 * two-argument one takes any root view. Each lookup fails if its id is missing or the view has the
 * wrong class.
 */
package com.galtaza.demo2.activities.splash;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredView(source, R.id.splash_container, "field 'mContainer'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_splash, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // unbind may run only once: target is cleared before the fields are, so a second call finds it
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mProgressBar = null;
  }
}
