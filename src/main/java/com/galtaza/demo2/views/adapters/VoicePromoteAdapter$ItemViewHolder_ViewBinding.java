/*
 * Binds a VoicePromoteAdapter.ItemViewHolder to its row views: the container is fetched as a plain
 * View and the command text as a TextView. unbind clears both fields and the holder reference, and
 * a second call throws because the reference is already null.
 */
package com.galtaza.demo2.views.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class VoicePromoteAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private VoicePromoteAdapter.ItemViewHolder target;

    @UiThread
    public VoicePromoteAdapter$ItemViewHolder_ViewBinding(VoicePromoteAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // findRequiredView does no type cast, which matches the holder's View-typed field.
        target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.mCommandTextView = Utils.findRequiredViewAsType(source, R.id.tvCommand, "field 'mCommandTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VoicePromoteAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
        target.mCommandTextView = null;
    }
}
