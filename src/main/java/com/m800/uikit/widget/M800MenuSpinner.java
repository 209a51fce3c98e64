/*
 * Spinner that reports a selection to its OnItemSelectedListener even when the chosen position is
 * already selected, a case the base spinner does not report. Both setSelection overloads apply the
 * same check.
 */
package com.m800.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class M800MenuSpinner extends AppCompatSpinner {

    public M800MenuSpinner(Context context) {
        super(context);
    }

    public M800MenuSpinner(Context context, int mode) {
        super(context, mode);
    }

    public M800MenuSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // Compared before super.setSelection, because afterwards the selected position always
        // equals position. For example, choosing 2 while 2 is shown triggers onItemSelected
        // directly here.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

}
