/*
 * Fills a share-user row holder's root view, email and status labels and delete icon from its
 * layout, and nulls them on unbind. Each lookup throws if its id is missing, and the typed ones
 * also throw on the wrong class. A binding can be unbound only once.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class GrantAccessViewHolder_ViewBinding implements Unbinder {
  private GrantAccessViewHolder target;

  @UiThread
  public GrantAccessViewHolder_ViewBinding(GrantAccessViewHolder target, View source) {
    this.target = target;

    // Bound as a plain View, so only the id's presence is checked.
    target.shareUserRootView = Utils.findRequiredView(source, R.id.layout_share_user_root, "field 'shareUserRootView'");
    target.emailText = Utils.findRequiredViewAsType(source, R.id.text_email, "field 'emailText'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'statusText'", TextView.class);
    target.deleteImg = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'deleteImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrantAccessViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call throws.
    this.target = null;

    target.shareUserRootView = null;
    target.emailText = null;
    target.statusText = null;
    target.deleteImg = null;
  }
}
