/*
 * Binds the prepare fragment's four views by ID from the inflated layout, failing when a required
 * view is absent or of the wrong type. Continue clicks are routed to onContinueClick through a
 * debouncing listener. unbind reverses this once: it nulls the fragment's view fields and detaches
 * the listener, and a second call throws.
 */
package com.galtaza.demo2.fragments.localota;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class LocalOtaUpgradePrepareFragment_ViewBinding implements Unbinder {
    private LocalOtaUpgradePrepareFragment target;
    /**
     * Kept so unbind can remove the click listener after the fragment's button field is nulled.
     */
    private View continueBtnView;

    @UiThread
    public LocalOtaUpgradePrepareFragment_ViewBinding(final LocalOtaUpgradePrepareFragment target, View source) {
        this.target = target;

        View view;
        target.mPairingInstructionText = Utils.findRequiredViewAsType(source, R.id.text_pairing_status,
                "field 'mPairingInstructionText'", TextView.class);
        target.mCherishPairingView = Utils.findRequiredViewAsType(source, R.id.layout_cherish_pairing,
                "field 'mCherishPairingView'", ViewGroup.class);
        // Bound as a plain View because only its visibility is changed.
        target.mCiaoPairingView = Utils.findRequiredView(source, R.id.layout_pairing, "field 'mCiaoPairingView'");
        view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
        target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
        continueBtnView = view;
        // DebouncingOnClickListener drops a click that arrives right after another, which limits
        // repeated Continue taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onContinueClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalOtaUpgradePrepareFragment target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPairingInstructionText = null;
        target.mCherishPairingView = null;
        target.mCiaoPairingView = null;
        target.mContinueBtn = null;

        continueBtnView.setOnClickListener(null);
        continueBtnView = null;
    }
}
