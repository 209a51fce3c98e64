/*
 * Connects CameraSettingFragment's annotated fields and click handlers to views found in a layout
 * source, and later undoes that connection. bind creates an InnerUnbinder whose constructor looks
 * up each required view through the Finder, casts it into the matching fragment field and attaches
 * debouncing click listeners that call the fragment's handler methods. The unbinder keeps its own
 * references to the six clickable rows so unbind can remove their listeners, then nulls every
 * fragment field it set. Binding must happen before the fragment reads those fields, and each
 * unbinder can be unbound only once.
 */
package com.galtaza.demo2.fragments.camerasetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galtaza.demo2.R;

/**
 * T lets subclasses of the fragment reuse this binder; the target's fields are assigned directly,
 * so they must stay visible from this package.
 */
public class CameraSettingFragment$$ViewBinder<T extends com.galtaza.demo2.fragments.camerasetting.CameraSettingFragment> implements ViewBinder<T> {
    /**
     * All lookup work happens in the InnerUnbinder constructor; the returned object is the only
     * handle for releasing these bindings later.
     */
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.galtaza.demo2.fragments.camerasetting.CameraSettingFragment> implements Unbinder {
        /**
         * Non-null from construction until unbind finishes; unbind treats null here as proof that
         * it already ran.
         */
        protected T target;

        /**
         * The six view fields below hold the clickable rows whose listeners capture the target,
         * kept only so unbind can detach those listeners.
         */
        private View activeMonitorView;

        private View doNotDisturbView;

        private View babyMonitorView;

        private View powerMonitorView;

        private View powerSavingView;

        private View geofencingView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView throws when the id is not in the source, using the description
            // string to name the field and method, so a layout missing a row stops binding instead
            // of leaving a null field.
            view = finder.findRequiredView(source, R.id.linearlayout_camera_setting_active_monitor, "field 'mActiveMonitorLinearLayout' and method 'onActiveMonitorClick'");
            // castView checks the found view against RelativeLayout; the same view object is then
            // reused as the click target below.
            target.mActiveMonitorLinearLayout = (RelativeLayout) finder.castView(view, R.id.linearlayout_camera_setting_active_monitor, "field 'mActiveMonitorLinearLayout'");
            activeMonitorView = view;
            // The anonymous listener holds the final target, so the row keeps a reference to the
            // fragment until unbind clears it. DebouncingOnClickListener ignores clicks arriving
            // before its re-enable step posted to the view has run, so a quick double tap calls
            // the handler once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(
                                           View p0
                                   ) {
                    target.onActiveMonitorClick();
                }
            });
            // Child image and text views get only a type-checked lookup and no listener, because
            // clicks are handled on the enclosing row.
            target.mActiveMonitorImageView = finder.findRequiredViewAsType(source, R.id.imageview_camera_setting_active_monitor, "field 'mActiveMonitorImageView'", ImageView.class);
            target.mActiveMonitorTitleTextView = finder.findRequiredViewAsType(source, R.id.textview_camera_setting_active_monitor_title, "field 'mActiveMonitorTitleTextView'", TextView.class);
            target.mActiveMonitorDescriptionTextView = finder.findRequiredViewAsType(source, R.id.textview_camera_setting_active_monitor_description, "field 'mActiveMonitorDescriptionTextView'", TextView.class);
            view = finder.findRequiredView(source, R.id.linearlayout_camera_setting_do_not_disturb, "field 'mDoNotDisturbLinearLayout' and method 'onDoNotDisturbClick'");
            target.mDoNotDisturbLinearLayout = (RelativeLayout) finder.castView(view, R.id.linearlayout_camera_setting_do_not_disturb, "field 'mDoNotDisturbLinearLayout'");
            doNotDisturbView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(
                                           View p0
                                   ) {
                    target.onDoNotDisturbClick();
                }
            });
            target.mDoNotDisturbImageView = finder.findRequiredViewAsType(source, R.id.imageview_camera_setting_do_not_disturb, "field 'mDoNotDisturbImageView'", ImageView.class);
            target.mDoNotDisturbTitleTextView = finder.findRequiredViewAsType(source, R.id.textview_camera_setting_do_not_disturb_title, "field 'mDoNotDisturbTitleTextView'", TextView.class);
            target.mDoNotDisturbDescriptionTextView = finder.findRequiredViewAsType(source, R.id.textview_camera_setting_do_not_disturb_description, "field 'mDoNotDisturbDescriptionTextView'", TextView.class);
            view = finder.findRequiredView(source, R.id.linearlayout_camera_setting_baby_monitor, "field 'mBabyMonitorLinearLayout' and method 'onBabyMonitorClick'");
            target.mBabyMonitorLinearLayout = (RelativeLayout) finder.castView(view, R.id.linearlayout_camera_setting_baby_monitor, "field 'mBabyMonitorLinearLayout'");
            babyMonitorView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(
                                           View p0
                                   ) {
                    target.onBabyMonitorClick();
                }
            });
            target.mBabyMonitorImageView = finder.findRequiredViewAsType(source, R.id.imageview_camera_setting_baby_monitor, "field 'mBabyMonitorImageView'", ImageView.class);
            target.mBabyMonitorTitleTextView = finder.findRequiredViewAsType(source, R.id.textview_camera_setting_baby_monitor_title, "field 'mBabyMonitorTitleTextView'", TextView.class);
            target.mBabyMonitorDescriptionTextView = finder.findRequiredViewAsType(source, R.id.textview_camera_setting_baby_monitor_description, "field 'mBabyMonitorDescriptionTextView'", TextView.class);
            view = finder.findRequiredView(source, R.id.linearlayout_camera_setting_power_monitor, "field 'mPowerMonitorLinearLayout' and method 'onPowerMonitorClick'");
            target.mPowerMonitorLinearLayout = (RelativeLayout) finder.castView(view, R.id.linearlayout_camera_setting_power_monitor, "field 'mPowerMonitorLinearLayout'");
            powerMonitorView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(
                                           View p0
                                   ) {
                    target.onPowerMonitorClick();
                }
            });
            target.mPowerMonitorImageView = finder.findRequiredViewAsType(source, R.id.imageview_camera_setting_power_monitor, "field 'mPowerMonitorImageView'", ImageView.class);
            target.mPowerMonitorTitleTextView = finder.findRequiredViewAsType(source, R.id.textview_camera_setting_power_monitor_title, "field 'mPowerMonitorTitleTextView'", TextView.class);
            target.mPowerMonitorDescriptionTextView = finder.findRequiredViewAsType(source, R.id.textview_camera_setting_power_monitor_description, "field 'mPowerMonitorDescriptionTextView'", TextView.class);
            // The power saving row, like the geofencing row below, binds only its layout and click
            // handler; there are no image or text child fields for it.
            view = finder.findRequiredView(source, R.id.linearlayout_camera_setting_power_saving, "field 'mPowerSavingLinearLayout' and method 'onPowerSavingMonitorClick'");
            target.mPowerSavingLinearLayout = (RelativeLayout) finder.castView(view, R.id.linearlayout_camera_setting_power_saving, "field 'mPowerSavingLinearLayout'");
            powerSavingView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(
                                           View p0
                                   ) {
                    target.onPowerSavingMonitorClick();
                }
            });
            view = finder.findRequiredView(source, R.id.linearlayout_camera_setting_geofencing, "field 'mGeofencingLayout' and method 'onGeofencingClick'");
            target.mGeofencingLayout = (RelativeLayout) finder.castView(view, R.id.linearlayout_camera_setting_geofencing, "field 'mGeofencingLayout'");
            geofencingView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(
                                           View p0
                                   ) {
                    target.onGeofencingClick();
                }
            });
        }

        /**
         * A second call throws IllegalStateException, because the final step of a successful call
         * sets target to null.
         */
        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            // All eighteen fragment fields assigned in the constructor are cleared here, so the
            // fragment must not use them after unbind until it is bound again.
            target.mActiveMonitorLinearLayout = null;

            target.mActiveMonitorImageView = null;

            target.mActiveMonitorTitleTextView = null;

            target.mActiveMonitorDescriptionTextView = null;

            target.mDoNotDisturbLinearLayout = null;

            target.mDoNotDisturbImageView = null;

            target.mDoNotDisturbTitleTextView = null;

            target.mDoNotDisturbDescriptionTextView = null;

            target.mBabyMonitorLinearLayout = null;

            target.mBabyMonitorImageView = null;

            target.mBabyMonitorTitleTextView = null;

            target.mBabyMonitorDescriptionTextView = null;

            target.mPowerMonitorLinearLayout = null;

            target.mPowerMonitorImageView = null;

            target.mPowerMonitorTitleTextView = null;

            target.mPowerMonitorDescriptionTextView = null;

            target.mPowerSavingLinearLayout = null;

            target.mGeofencingLayout = null;

            // Removing each listener drops the captured target from the view; the unbinder's own
            // reference to that view is then released.
            activeMonitorView.setOnClickListener(null);
            activeMonitorView = null;

            doNotDisturbView.setOnClickListener(null);
            doNotDisturbView = null;

            babyMonitorView.setOnClickListener(null);
            babyMonitorView = null;

            powerMonitorView.setOnClickListener(null);
            powerMonitorView = null;

            powerSavingView.setOnClickListener(null);
            powerSavingView = null;

            geofencingView.setOnClickListener(null);
            geofencingView = null;

            // Marks this unbinder as spent, so any later unbind call fails the check at the top.
            this.target = null;
        }
    }
}
