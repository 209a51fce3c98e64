/*
 * Attaches the four views of a share-user row to ShareUserViewHolder and detaches them again: the
 * constructor looks each view up by id and unbind clears the fields.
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

public class ShareUserViewHolder_ViewBinding implements Unbinder {
    private ShareUserViewHolder target;

    @UiThread
    public ShareUserViewHolder_ViewBinding(ShareUserViewHolder target, View source) {
        this.target = target;

        // Each lookup is required, so ButterKnife throws if the id is absent from the layout, and
        // the quoted field name appears in that error.
        target.shareUserRootView =
                Utils.findRequiredView(source, R.id.layout_share_user_root, "field 'shareUserRootView'");
        target.emailText = Utils.findRequiredViewAsType(source, R.id.text_email, "field 'emailText'",
                TextView.class);
        target.statusText = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'statusText'",
                TextView.class);
        target.deleteImg = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'deleteImg'",
                ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Target is read into a local and nulled before the fields, so a second unbind finds null
        // and throws instead of clearing again.
        ShareUserViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.shareUserRootView = null;
        target.emailText = null;
        target.statusText = null;
        target.deleteImg = null;
    }
}
