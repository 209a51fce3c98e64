/*
 * Binds the RecyclerView with id rcvVoicePromote into the fragment's mRecyclerView field when
 * constructed, and unbind clears both that field and the held fragment.
 */
package com.galtaza.demo2.dialogs.voicepromote;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class VoicePromoteDialogFragment_ViewBinding implements Unbinder {
  private VoicePromoteDialogFragment target;

  @UiThread
  public VoicePromoteDialogFragment_ViewBinding(VoicePromoteDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcvVoicePromote, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoicePromoteDialogFragment target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
