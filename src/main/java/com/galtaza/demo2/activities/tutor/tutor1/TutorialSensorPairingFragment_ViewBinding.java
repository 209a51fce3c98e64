/*
 * Assigns the four pairing-page views of TutorialSensorPairingFragment's layout to its fields and
 * clears them on unbind. No click listeners are set here. The constructor is annotated to run on
 * the UI thread with the inflated root.
 */
package com.galtaza.demo2.activities.tutor.tutor1;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialSensorPairingFragment_ViewBinding implements Unbinder {
    private TutorialSensorPairingFragment fragment;

    @UiThread
    public TutorialSensorPairingFragment_ViewBinding(TutorialSensorPairingFragment fragment, View source) {
        this.fragment = fragment;

        // Each lookup throws with the quoted field name if the id is missing or if its view is not
        // of the given class.
        fragment.paringSensorArrow = Utils.findRequiredViewAsType(source, R.id.pairing_sensor_arrow,
                "field 'paringSensorArrow'", ImageView.class);
        fragment.icSwipe = Utils.findRequiredViewAsType(source, R.id.ic_swipe, "field 'icSwipe'", ImageView.class);
        fragment.pairingSensorTextView = Utils.findRequiredViewAsType(source, R.id.pairing_sensor_text,
                "field 'pairingSensorTextView'", TextView.class);
        fragment.swipeLeftRightTextView = Utils.findRequiredViewAsType(source, R.id.swipe_left_right_text,
                "field 'swipeLeftRightTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Taking a local copy lets the field be nulled before the views are cleared. A second
        // unbind throws because the field is already null.
        TutorialSensorPairingFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        fragment.paringSensorArrow = null;
        fragment.icSwipe = null;
        fragment.pairingSensorTextView = null;
        fragment.swipeLeftRightTextView = null;
    }
}
