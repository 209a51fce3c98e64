/*
 * Binds a MelodyItemView's melody text and check image from its layout and clears them again on
 * unbind. The one-argument constructor uses the item itself as the view source. unbind works once,
 * and a second call throws.
 */
package com.galtaza.demo2.dialogs.melody;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class MelodyItemView_ViewBinding implements Unbinder {
    private MelodyItemView target;

    @UiThread
    public MelodyItemView_ViewBinding(MelodyItemView target) {
        this(target, target);
    }

    @UiThread
    public MelodyItemView_ViewBinding(MelodyItemView target, View source) {
        this.target = target;

        // Both lookups are required, so a missing id throws during construction instead of leaving
        // a null field.
        target.mMelodyText = Utils.findRequiredViewAsType(source, R.id.text_melody, "field 'mMelodyText'", TextView.class);
        target.mCheckImg = Utils.findRequiredView(source, R.id.img_check, "field 'mCheckImg'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MelodyItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMelodyText = null;
        target.mCheckImg = null;
    }
}
