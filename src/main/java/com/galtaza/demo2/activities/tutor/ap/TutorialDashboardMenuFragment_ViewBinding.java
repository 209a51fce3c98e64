/*
 * Connects the dashboard tutorial fragment to its inflated layout. The constructor looks up each
 * required view by id, stores it in the fragment's package-private fields and wires the bottom
 * action to onSkipTutorialClick. unbind reverses this by clearing the fields and detaching the
 * click listener, and it works only once per binding.
 */
package com.galtaza.demo2.activities.tutor.ap;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialDashboardMenuFragment_ViewBinding implements Unbinder {
  private TutorialDashboardMenuFragment target;

  /**
   * Kept so unbind can remove the listener it installed.
   */
  private View skipTutorialView;

  @UiThread
  public TutorialDashboardMenuFragment_ViewBinding(final TutorialDashboardMenuFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source, and a typed lookup also throws if the
    // view has another class. The description string names the field in that error.
    target.mSettingsHintImg = Utils.findRequiredViewAsType(source, R.id.img_settings_hint, "field 'mSettingsHintImg'", ImageView.class);
    target.mSettingsCoordinator = Utils.findRequiredView(source, R.id.view_settings_coordinator, "field 'mSettingsCoordinator'");
    target.mSettingsText = Utils.findRequiredViewAsType(source, R.id.text_settings_hint, "field 'mSettingsText'", TextView.class);
    target.mDevControlImage = Utils.findRequiredView(source, R.id.img_dev_control, "field 'mDevControlImage'");
    target.mDevControlConnector = Utils.findRequiredViewAsType(source, R.id.img_dev_control_connector, "field 'mDevControlConnector'", ImageView.class);
    target.mGraphHintTitle = Utils.findRequiredViewAsType(source, R.id.text_graph_hint_title, "field 'mGraphHintTitle'", TextView.class);
    target.mGraphHintSubtitle = Utils.findRequiredViewAsType(source, R.id.text_graph_hint_subtitle, "field 'mGraphHintSubtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
    skipTutorialView = view;
    // The debouncing listener drops clicks that follow the first in quick succession, so a double
    // tap triggers a single skip.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSkipTutorialClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialDashboardMenuFragment target = this.target;
    // A second unbind fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding no longer refers to the fragment.
    this.target = null;

    target.mSettingsHintImg = null;
    target.mSettingsCoordinator = null;
    target.mSettingsText = null;
    target.mDevControlImage = null;
    target.mDevControlConnector = null;
    target.mGraphHintTitle = null;
    target.mGraphHintSubtitle = null;

    skipTutorialView.setOnClickListener(null);
    skipTutorialView = null;
  }
}
