/*
 * Connects EditPresetDialogFragment to its inflated layout. The constructor finds each required
 * view, stores it in the fragment's fields and attaches click listeners that call onRemoveClick,
 * onSaveClick and onCancelClick. unbind undoes this exactly once by clearing those fields and
 * listeners; a second call throws.
 */
package com.galtaza.demo2.dialogs.ptzpreset;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class EditPresetDialogFragment_ViewBinding implements Unbinder {
  private EditPresetDialogFragment target;

  private View removeButtonView;

  private View saveButtonView;

  private View cancelButtonView;

  @UiThread
  public EditPresetDialogFragment_ViewBinding(final EditPresetDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from the layout or the view has a
    // different type. The string names the field in that error.
    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.text_dialog_title, "field 'mDialogTitle'", TextView.class);
    target.mPresetDuration = Utils.findRequiredViewAsType(source, R.id.text_duration, "field 'mPresetDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_remove, "field 'mRemoveButton' and method 'onRemoveClick'");
    target.mRemoveButton = Utils.castView(view, R.id.btn_remove, "field 'mRemoveButton'", Button.class);
    removeButtonView = view;
    // A DebouncingOnClickListener ignores rapid repeat taps on a button, so they do not each call
    // the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRemoveClick();
      }
    });
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_duration, "field 'mSeekBar'", SeekBar.class);
    // The save and cancel buttons have no field in the fragment. Only their views are kept here,
    // so unbind can remove the listeners.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClick'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPresetDialogFragment target = this.target;
    // Clearing target first makes a second unbind fail immediately instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogTitle = null;
    target.mPresetDuration = null;
    target.mRemoveButton = null;
    target.mSeekBar = null;

    removeButtonView.setOnClickListener(null);
    removeButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
