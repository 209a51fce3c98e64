/*
 * Connects a CircleMenu to its inflated views. The constructor looks up layout_root_view and
 * img_menu in the source view, failing if either is missing or if img_menu is not an ImageView. It
 * stores both in the menu's fields and makes a click on the icon call onMenuClick through a
 * debouncing listener.
 */
package com.galtaza.demo2.views.customs.menu;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class CircleMenu_ViewBinding implements Unbinder {
  private CircleMenu target;

  private View menuImageView;

  @UiThread
  public CircleMenu_ViewBinding(CircleMenu target) {
    // The menu itself is the view searched for the bound views.
    this(target, target);
  }

  @UiThread
  public CircleMenu_ViewBinding(final CircleMenu target, View source) {
    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredView(source, R.id.layout_root_view, "field 'mRootView'");
    view = Utils.findRequiredView(source, R.id.img_menu, "field 'mMenuImage' and method 'onMenuClick'");
    target.mMenuImage = Utils.castView(view, R.id.img_menu, "field 'mMenuImage'", ImageView.class);
    menuImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMenuClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleMenu target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mMenuImage = null;

    menuImageView.setOnClickListener(null);
    menuImageView = null;
  }
}
