/*
 * Binds each annotated view field of TyFirmwareReleaseNoteFragment by id when it is constructed,
 * and routes the update button's click to onUpdateFwClick. unbind clears every field and the click
 * listener, and it may only be called once.
 */
package com.galtaza.demo2.fragments.releasenote;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TyFirmwareReleaseNoteFragment_ViewBinding implements Unbinder {
  private TyFirmwareReleaseNoteFragment target;

  /**
   * Kept so that unbind can remove the button's click listener.
   */
  private View viewUpdateFw;

  @UiThread
  public TyFirmwareReleaseNoteFragment_ViewBinding(final TyFirmwareReleaseNoteFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type. The quoted field name is used in that error message.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh_release_notes, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mReleaseNoteTitle = Utils.findRequiredViewAsType(source, R.id.text_release_note_title, "field 'mReleaseNoteTitle'", TextView.class);
    target.mOtaVersionText = Utils.findRequiredViewAsType(source, R.id.text_ota_version, "field 'mOtaVersionText'", TextView.class);
    target.mReleaseNoteText = Utils.findRequiredViewAsType(source, R.id.text_release_note_content, "field 'mReleaseNoteText'", TextView.class);
    target.mUpdateFwView = Utils.findRequiredView(source, R.id.layout_button, "field 'mUpdateFwView'");
    // The button is looked up once and used both for the field, after a cast to Button, and for
    // the click listener.
    view = Utils.findRequiredView(source, R.id.btn_update_fw, "field 'mUpdateFwButton' and method 'onUpdateFwClick'");
    target.mUpdateFwButton = Utils.castView(view, R.id.btn_update_fw, "field 'mUpdateFwButton'", Button.class);
    viewUpdateFw = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a double
    // tap calls startUpgrade once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUpdateFwClick();
      }
    });
    target.mFwUpToDateText = Utils.findRequiredViewAsType(source, R.id.text_fw_up_to_date, "field 'mFwUpToDateText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TyFirmwareReleaseNoteFragment target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mReleaseNoteTitle = null;
    target.mOtaVersionText = null;
    target.mReleaseNoteText = null;
    target.mUpdateFwView = null;
    target.mUpdateFwButton = null;
    target.mFwUpToDateText = null;

    viewUpdateFw.setOnClickListener(null);
    viewUpdateFw = null;
  }
}
