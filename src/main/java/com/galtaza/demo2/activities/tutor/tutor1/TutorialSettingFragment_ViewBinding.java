/*
 * Binds TutorialSettingFragment's view fields and its skip click handler to views in the inflated
 * layout, and clears them all again in unbind.
 */
package com.galtaza.demo2.activities.tutor.tutor1;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialSettingFragment_ViewBinding implements Unbinder {
    private TutorialSettingFragment target;

    /**
     * Held so unbind can take its click listener off again.
     */
    private View skipTutorialView;

    @UiThread
    public TutorialSettingFragment_ViewBinding(final TutorialSettingFragment target, View source) {
        this.target = target;

        View view;
        // A missing id makes each required lookup throw an IllegalStateException naming the field;
        // the AsType form also checks the view's class.
        target.mSideMenuCoverView = Utils.findRequiredView(source, R.id.layout_side_menu_dummy, "field 'mSideMenuCoverView'");
        target.mAddCoverView = Utils.findRequiredView(source, R.id.layout_add_dummy, "field 'mAddCoverView'");
        target.mMenuHintImg = Utils.findRequiredViewAsType(source, R.id.img_menu_hint, "field 'mMenuHintImg'", ImageView.class);
        target.mAddHintImg = Utils.findRequiredViewAsType(source, R.id.img_add_hint, "field 'mAddHintImg'", ImageView.class);
        target.mSettingsHintImg = Utils.findRequiredViewAsType(source, R.id.img_settings_hint, "field 'mSettingsHintImg'", ImageView.class);
        target.mSettingsCoordinator = Utils.findRequiredView(source, R.id.view_settings_coordinator, "field 'mSettingsCoordinator'");
        target.mAddHintText = Utils.findRequiredViewAsType(source, R.id.text_add_hint, "field 'mAddHintText'", TextView.class);
        target.mSettingHintText = Utils.findRequiredViewAsType(source, R.id.text_settings_hint, "field 'mSettingHintText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
        skipTutorialView = view;
        // The debouncing listener ignores a click that comes while an earlier one is still
        // pending, so rapid taps skip only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkipTutorialClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TutorialSettingFragment target = this.target;
        // Unbinding twice throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled first so this binding stops referring to the fragment.
        this.target = null;

        target.mSideMenuCoverView = null;
        target.mAddCoverView = null;
        target.mMenuHintImg = null;
        target.mAddHintImg = null;
        target.mSettingsHintImg = null;
        target.mSettingsCoordinator = null;
        target.mAddHintText = null;
        target.mSettingHintText = null;

        // Removing the listener breaks the view's link to the fragment through the anonymous
        // listener.
        skipTutorialView.setOnClickListener(null);
        skipTutorialView = null;
    }
}
