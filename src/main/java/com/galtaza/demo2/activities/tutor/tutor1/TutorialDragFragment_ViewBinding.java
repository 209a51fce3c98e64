/*
 * Binds the five views of TutorialDragFragment's layout into its fields and routes clicks on the
 * bottom action view to onSkipTutorialClick. unbind reverses all of this. The fragment field also
 * records state: it is non-null while bound and null after unbind.
 */
package com.galtaza.demo2.activities.tutor.tutor1;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialDragFragment_ViewBinding implements Unbinder {
    private TutorialDragFragment fragment;

    private View skipButtonView;

    @UiThread
    public TutorialDragFragment_ViewBinding(TutorialDragFragment fragment, View source) {
        this.fragment = fragment;

        // Each lookup throws with the quoted description if the id is missing.
        // findRequiredViewAsType also fails if the view is not an ImageView.
        fragment.mDummyTopIndicatorBar = Utils.findRequiredView(source, R.id.dummy_top_indicator_bar, "field 'mDummyTopIndicatorBar'");
        fragment.mBannerHolderView = Utils.findRequiredView(source, R.id.layout_banner_holder, "field 'mBannerHolderView'");
        fragment.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
        fragment.mDragOverlayImg = Utils.findRequiredViewAsType(source, R.id.ic_drag_overlay, "field 'mDragOverlayImg'",
                ImageView.class);
        fragment.mFingerImg = Utils.findRequiredViewAsType(source, R.id.drag, "field 'mFingerImg'", ImageView.class);
        skipButtonView = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
        // DebouncingOnClickListener ignores further clicks until the main thread runs the
        // re-enable step posted after the first one, so a quick double tap posts only one event.
        skipButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onSkipTutorialClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local lets the field be cleared before the views are released. A second
        // unbind then finds null and throws.
        TutorialDragFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        fragment.mDummyTopIndicatorBar = null;
        fragment.mBannerHolderView = null;
        fragment.banner = null;
        fragment.mDragOverlayImg = null;
        fragment.mFingerImg = null;
        skipButtonView.setOnClickListener(null);
        skipButtonView = null;
    }
}
