/*
 * Wires MelodyDialogFragment's @BindView fields and @OnClick handlers to the dialog_melody views
 * for ButterKnife, and undoes that wiring in unbind. Each clickable entry is also kept in its own
 * field here, so its listener can be removed after the fragment's field has been cleared.
 */
package com.galtaza.demo2.dialogs.melody;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class MelodyDialogFragment_ViewBinding implements Unbinder {
  private MelodyDialogFragment target;

  /**
   * Each of these six fields holds the same view as one entry field of the target, held here only
   * so unbind can detach its listener.
   */
  private View melody1View;

  private View melody2View;

  private View melody3View;

  private View melody4View;

  private View melody5View;

  private View melodyStopView;

  @UiThread
  public MelodyDialogFragment_ViewBinding(MelodyDialogFragment target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException naming the quoted field when the id is missing
    // from the inflated layout.
    target.mMelodyContainerView = Utils.findRequiredView(source, R.id.layout_melody_container, "field 'mMelodyContainerView'");
    View view;
    // The untyped lookup serves both the field and the click handler; castView then checks that
    // the view is a MelodyItemView.
    view = Utils.findRequiredView(source, R.id.layout_melody_1, "field 'mMelody1Layout' and method 'onMelody1Click'");
    target.mMelody1Layout = Utils.castView(view, R.id.layout_melody_1, "field 'mMelody1Layout'", MelodyItemView.class);
    melody1View = view;
    // The debounced listener forwards to onMelody1Click, which itself ignores the entry already
    // selected; the same pattern repeats for entries 2 to 5 and the stop entry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMelody1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_melody_2, "field 'mMelody2Layout' and method 'onMelody2Click'");
    target.mMelody2Layout = Utils.castView(view, R.id.layout_melody_2, "field 'mMelody2Layout'", MelodyItemView.class);
    melody2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMelody2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_melody_3, "field 'mMelody3Layout' and method 'onMelody3Click'");
    target.mMelody3Layout = Utils.castView(view, R.id.layout_melody_3, "field 'mMelody3Layout'", MelodyItemView.class);
    melody3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMelody3Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_melody_4, "field 'mMelody4Layout' and method 'onMelody4Click'");
    target.mMelody4Layout = Utils.castView(view, R.id.layout_melody_4, "field 'mMelody4Layout'", MelodyItemView.class);
    melody4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMelody4Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_melody_5, "field 'mMelody5Layout' and method 'onMelody5Click'");
    target.mMelody5Layout = Utils.castView(view, R.id.layout_melody_5, "field 'mMelody5Layout'", MelodyItemView.class);
    melody5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMelody5Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_melody_stop, "field 'mMelodyStopLayout' and method 'onMelodyStopClick'");
    target.mMelodyStopLayout = Utils.castView(view, R.id.layout_melody_stop, "field 'mMelodyStopLayout'", MelodyItemView.class);
    melodyStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMelodyStopClick();
      }
    });
    // The loading image is looked up last and gets no click handler.
    target.mLoadingImg = Utils.findRequiredView(source, R.id.img_loading, "field 'mLoadingImg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MelodyDialogFragment target = this.target;
    // A second call fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields turns its null-checked view methods into no-ops from here on.
    target.mMelodyContainerView = null;
    target.mMelody1Layout = null;
    target.mMelody2Layout = null;
    target.mMelody3Layout = null;
    target.mMelody4Layout = null;
    target.mMelody5Layout = null;
    target.mMelodyStopLayout = null;
    target.mLoadingImg = null;

    // Removing each listener drops its reference to the target, so the views no longer call into
    // the fragment.
    melody1View.setOnClickListener(null);
    melody1View = null;
    melody2View.setOnClickListener(null);
    melody2View = null;
    melody3View.setOnClickListener(null);
    melody3View = null;
    melody4View.setOnClickListener(null);
    melody4View = null;
    melody5View.setOnClickListener(null);
    melody5View = null;
    melodyStopView.setOnClickListener(null);
    melodyStopView = null;
  }
}
