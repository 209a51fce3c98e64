/*
 * Connects an adapter row holder's five view fields to the views in its inflated row, and clears
 * them again on unbind. The constructor looks each view up by id and fails if any is absent or of
 * the wrong type. Unbind must come after the constructor and can run only once.
 */
package com.galtaza.demo2.fragments.setup.welcome;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SetupWelcomeAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SetupWelcomeAdapter.ItemViewHolder target;

  @UiThread
  public SetupWelcomeAdapter$ItemViewHolder_ViewBinding(SetupWelcomeAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // The quoted text only names the field in the error raised when the view is missing.
    target.itemContainer = Utils.findRequiredView(source, R.id.item_container, "field 'itemContainer'");
    target.imgBackground = Utils.findRequiredViewAsType(source, R.id.img_model_background, "field 'imgBackground'", ImageView.class);
    target.modelName = Utils.findRequiredViewAsType(source, R.id.text_model_name, "field 'modelName'", TextView.class);
    target.modelDesc = Utils.findRequiredViewAsType(source, R.id.text_model_desc, "field 'modelDesc'", TextView.class);
    target.imgDevice = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'imgDevice'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupWelcomeAdapter.ItemViewHolder target = this.target;
    // A second unbind fails here because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemContainer = null;
    target.imgBackground = null;
    target.modelName = null;
    target.modelDesc = null;
    target.imgDevice = null;
  }
}
