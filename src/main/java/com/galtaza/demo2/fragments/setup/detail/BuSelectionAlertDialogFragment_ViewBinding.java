/*
 * Connects the dialog fragment's annotated fields and click methods to views in its inflated
 * layout. The constructor looks up each required view, assigns it to the target's field and
 * attaches debounced click listeners that call the target's handlers. unbind reverses this and can
 * succeed only once. The fragment reaches the constructor through ButterKnife.bind and calls
 * unbind through the Unbinder it stores.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class BuSelectionAlertDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind, which marks the binding as released.
     */
    private BuSelectionAlertDialogFragment target;

    /**
     * Kept so that unbind can detach the negative button's click listener.
     */
    private View view2131362040;
    /**
     * Kept so that unbind can detach the positive button's click listener.
     */
    private View view2131362046;

    @UiThread
    public BuSelectionAlertDialogFragment_ViewBinding(final BuSelectionAlertDialogFragment target, View source) {
        this.target = target;

        View view;
        // Throws when the id is missing from the layout, with the field description in the error
        // message.
        target.mDialogMessageText = Utils.findRequiredViewAsType(source, R.id.text_exit_pairing_confirm_msg, "field 'mDialogMessageText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_negative, "field 'mNegativeButton' and method 'onNegativeButtonClicked'");
        target.mNegativeButton = Utils.castView(view, R.id.btn_negative, "field 'mNegativeButton'", Button.class);
        view2131362040 = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls the handler
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNegativeButtonClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_positive, "field 'mPositiveButton' and method 'onPositiveButtonClicked'");
        target.mPositiveButton = Utils.castView(view, R.id.btn_positive, "field 'mPositiveButton'", Button.class);
        view2131362046 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPositiveButtonClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BuSelectionAlertDialogFragment target = this.target;
        // A second call throws here, and the fragment's onDismiss catches it.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so that a repeated call fails fast; the steps below then drop the
        // references to the target's views and listeners.
        this.target = null;

        target.mDialogMessageText = null;
        target.mNegativeButton = null;
        target.mPositiveButton = null;

        view2131362040.setOnClickListener(null);
        view2131362040 = null;
        view2131362046.setOnClickListener(null);
        view2131362046 = null;
    }
}
