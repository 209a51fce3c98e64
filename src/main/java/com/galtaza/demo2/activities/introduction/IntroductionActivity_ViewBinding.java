/*
 * Connects the introduction screen's views to fields on an IntroductionActivity and routes taps on
 * its login and register texts to the activity's handlers. The constructors do every lookup and
 * attach the listeners at once, and they keep the two clickable views. unbind() reverses that work
 * exactly once. It nulls the activity fields and detaches both listeners, so the activity should
 * not touch these fields after unbinding.
 */
package com.galtaza.demo2.activities.introduction;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

import me.relex.circleindicator.CircleIndicator;

public class IntroductionActivity_ViewBinding implements Unbinder {
  private IntroductionActivity target;

  private View loginView;

  private View registerView;

  @UiThread
  public IntroductionActivity_ViewBinding(IntroductionActivity target) {
    // The lookups search the window's decor view, so the activity's content view must already be
    // set; otherwise every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroductionActivity_ViewBinding(final IntroductionActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent or the view has another type, and the quoted
    // text names the field in that error.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager_introduction, "field 'mPager'", ViewPager.class);
    target.mCircleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_introduction, "field 'mCircleIndicator'", CircleIndicator.class);
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surface_introduction, "field 'mSurfaceView'", SurfaceView.class);
    target.mHeaderText = Utils.findRequiredViewAsType(source, R.id.textview_introduction_header, "field 'mHeaderText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textview_introduction_login, "method 'onLoginClick'");
    // The view is kept only so that unbind() can detach the listener that holds the activity.
    loginView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the main thread
    // re-enables clicks, so a double tap calls onLoginClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_introduction_register, "method 'onRegisterClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroductionActivity target = this.target;
    // The target is read and cleared first, so a second unbind() fails fast instead of touching
    // views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mCircleIndicator = null;
    target.mSurfaceView = null;
    target.mHeaderText = null;

    // Removing the listeners drops the anonymous classes that capture the target, so the views no
    // longer refer to the activity.
    loginView.setOnClickListener(null);
    loginView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
