/*
 * Binds the inner tutorial screen's two swipe images and its title text into the activity's
 * fields, and nulls them on unbind. The one-argument constructor starts its search from the
 * window's decor view. Every lookup requires the id to exist with the expected view class.
 */
package com.galtaza.demo2.activities.tutor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialInnerActivity_ViewBinding implements Unbinder {
  private TutorialInnerActivity target;

  @UiThread
  public TutorialInnerActivity_ViewBinding(TutorialInnerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TutorialInnerActivity_ViewBinding(TutorialInnerActivity target, View source) {
    this.target = target;

    target.swipeImg = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeImg'", ImageView.class);
    target.swipeArrowImg = Utils.findRequiredViewAsType(source, R.id.swipe_arrow, "field 'swipeArrowImg'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialInnerActivity target = this.target;
    // Guards against a double unbind: target is read and cleared before the fields are reset, so a
    // second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeImg = null;
    target.swipeArrowImg = null;
    target.title = null;
  }
}
