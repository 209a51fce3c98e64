/*
 * Finds the fragment's views in its inflated layout, stores them in its fields and wires the
 * update button to onUpdateFwClick; unbind clears them all again.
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

public class FirmwareReleaseNoteFragment_ViewBinding implements Unbinder {
    private FirmwareReleaseNoteFragment target;

    /**
     * Kept here so unbind can remove the click listener after the fragment's own field is cleared.
     */
    private View updateFwButtonView;

    @UiThread
    public FirmwareReleaseNoteFragment_ViewBinding(final FirmwareReleaseNoteFragment target, View source) {
        this.target = target;

        View view;
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh_release_notes, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mReleaseNoteTitle = Utils.findRequiredViewAsType(source, R.id.text_release_note_title, "field 'mReleaseNoteTitle'", TextView.class);
        target.mReleaseNoteText = Utils.findRequiredViewAsType(source, R.id.text_release_note_content, "field 'mReleaseNoteText'", TextView.class);
        target.mUpdateFwView = Utils.findRequiredView(source, R.id.layout_button, "field 'mUpdateFwView'");
        view = Utils.findRequiredView(source, R.id.btn_update_fw, "field 'mUpdateFwButton' and method 'onUpdateFwClick'");
        target.mUpdateFwButton = Utils.castView(view, R.id.btn_update_fw, "field 'mUpdateFwButton'", Button.class);
        updateFwButtonView = view;
        // The debouncing listener drops clicks that follow too quickly, so a double tap opens a
        // single confirm dialog.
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
        FirmwareReleaseNoteFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mReleaseNoteTitle = null;
        target.mReleaseNoteText = null;
        target.mUpdateFwView = null;
        target.mUpdateFwButton = null;
        target.mFwUpToDateText = null;

        updateFwButtonView.setOnClickListener(null);
        updateFwButtonView = null;
    }
}
