/*
 * Formats axis label values with one NumberFormat per axis, slot 1 for x and slot 0 for y. A slot
 * left empty is filled on first use from the viewport's current range and then reused. For that
 * reason setViewport must be called before a label is formatted on any axis that has no supplied
 * formatter.
 */
package com.galtaza.grapview;

import java.text.NumberFormat;

/**
 * This is a simple label formatter that formats the values of both axes
 * with a number format chosen from the viewport's range.
 */
public class DefaultLabelFormatter implements LabelFormatter {
	protected NumberFormat[] mNumberFormatter = new NumberFormat[2];
	protected Viewport mViewport;

	public DefaultLabelFormatter(NumberFormat numberFormatterX, NumberFormat numberFormatterY){
		// Slot 0 holds the y formatter and slot 1 the x formatter, matching the isValueX ? 1 : 0
		// index in formatLabel.
		mNumberFormatter[0] = numberFormatterY;
		mNumberFormatter[1] = numberFormatterX;
	}

	/**
	 * Both slots start null and are built lazily in formatLabel.
	 */
	public DefaultLabelFormatter(){
	}

	/**
	 * @see com.galtaza.grapview.LabelFormatter#formatLabel(double, boolean)
	 */
	@Override
	public String formatLabel(double value, boolean isValueX) {
		if (mNumberFormatter[isValueX?1:0] == null) {
			mNumberFormatter[isValueX?1:0] = NumberFormat.getNumberInstance();
			// The range is measured only once; later viewport changes do not alter a formatter
			// that already exists.
			double highestvalue = isValueX ? mViewport.getMaxX(false) : mViewport.getMaxY(false);
			double lowestvalue = isValueX ? mViewport.getMinX(false) : mViewport.getMinY(false);
			double diff = highestvalue - lowestvalue;
			// Example: a range from 0 to 50 gives diff 50, which falls in the below-100 band, so
			// labels show at most one decimal.
			if (diff < 0.1d) {
				mNumberFormatter[isValueX?1:0].setMaximumFractionDigits(6);
			} else if (diff < 1d) {
				mNumberFormatter[isValueX?1:0].setMaximumFractionDigits(4);
			} else if (diff < 20d) {
				mNumberFormatter[isValueX?1:0].setMaximumFractionDigits(3);
			} else if (diff < 100d) {
				mNumberFormatter[isValueX?1:0].setMaximumFractionDigits(1);
			} else {
				mNumberFormatter[isValueX?1:0].setMaximumFractionDigits(0);
			}
		}

		return mNumberFormatter[isValueX?1:0].format(value);
	}

    /**
     * @see com.galtaza.grapview.LabelFormatter#setViewport(Viewport)
     */

    @Override
    public void setViewport(Viewport viewport) {
        mViewport = viewport;
    }
}
