/*
 * Looks up each view of the preset layout that PresetControlFragment needs, assigns the annotated
 * fields and attaches click listeners that call the fragment's handler methods. The clickable
 * views are kept here as well, so unbind can detach their listeners and clear every field. Each
 * binding can be unbound only once.
 */
package com.galtaza.demo2.fragments.deviceinner;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class PresetControlFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what marks the bindings as cleared.
   */
  private PresetControlFragment target;

  private View deleteView;

  private View saveView;

  private View cancelView;

  private View calibrationView;

  private View menuHeaderView;

  @UiThread
  public PresetControlFragment_ViewBinding(final PresetControlFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the inflated layout, so a layout change
    // surfaces here at binding time.
    target.mMenuContainer = Utils.findRequiredView(source, R.id.layout_preset_menu, "field 'mMenuContainer'");
    // The delete view serves both as the mDeleteButton field and as the click source for
    // onRemoveClick.
    view = Utils.findRequiredView(source, R.id.layout_delete, "field 'mDeleteButton' and method 'onRemoveClick'");
    target.mDeleteButton = Utils.castView(view, R.id.layout_delete, "field 'mDeleteButton'", RelativeLayout.class);
    deleteView = view;
    // A debouncing listener filters rapid repeated taps before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_save, "field 'mSaveButton' and method 'onSaveClick'");
    target.mSaveButton = Utils.castView(view, R.id.layout_save, "field 'mSaveButton'", RelativeLayout.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    target.mMenuItemsContainer = Utils.findRequiredViewAsType(source, R.id.layout_menu_items, "field 'mMenuItemsContainer'", LinearLayout.class);
    target.mMenuTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_menu_title, "field 'mMenuTitleTextView'", TextView.class);
    target.mArrowDownImage = Utils.findRequiredView(source, R.id.img_arrow_down, "field 'mArrowDownImage'");
    // Cancel, calibration and the menu header get only click handlers; they are stored solely so
    // unbind can remove those listeners.
    view = Utils.findRequiredView(source, R.id.layout_cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_calibration, "method 'onCalibrationClick'");
    calibrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCalibrationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_menu_header, "method 'onEditPresetClick'");
    menuHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditPresetClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PresetControlFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding views from a destroyed layout.
    target.mMenuContainer = null;
    target.mDeleteButton = null;
    target.mSaveButton = null;
    target.mMenuItemsContainer = null;
    target.mMenuTitleTextView = null;
    target.mArrowDownImage = null;

    // Listeners are detached before each reference is dropped, so the views no longer call into
    // the fragment.
    deleteView.setOnClickListener(null);
    deleteView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    calibrationView.setOnClickListener(null);
    calibrationView = null;
    menuHeaderView.setOnClickListener(null);
    menuHeaderView = null;
  }
}
