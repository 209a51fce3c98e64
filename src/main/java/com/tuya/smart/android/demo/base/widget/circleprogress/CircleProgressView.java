/*
 * Draws a progress ring: a full pale rim, then a bar arc whose sweep is value divided by maximum
 * times 360 degrees, and centred text with a smaller unit after it. Values come from setValue or
 * from setValueAnimated. The animated setter runs a ValueAnimator that writes mValue and
 * invalidates the view on each frame. onDraw rebuilds the bounds and the text from the current
 * fields every time.
 */
package com.tuya.smart.android.demo.base.widget.circleprogress;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the value goes from 0 to the maximum (100 unless
 * set), with the value as text in the middle (see TextMode).
 */
public class CircleProgressView extends View {
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();

    private float mValue;
    private float mMaxValue = 100f;
    private TextMode mTextMode = TextMode.PERCENT;
    private TimeInterpolator mInterpolator;
    /**
     * At most one animator runs; every setter that changes the value, and detaching, cancels it
     * first.
     */
    private ValueAnimator mAnimator;
    private int mSpinBarColor = Color.DKGRAY;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        // Sizes are given in dp and turned into pixels by density; for example, 8 at density 2
        // gives a 16 px stroke.
        mRimPaint.setStrokeWidth(8 * density);
        mRimPaint.setColor(Color.LTGRAY);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(8 * density);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(32 * density);
        mTextPaint.setColor(Color.DKGRAY);
        mUnitPaint.setTextAlign(Paint.Align.LEFT);
        mUnitPaint.setTextSize(14 * density);
        mUnitPaint.setColor(Color.DKGRAY);
    }

    public void setValue(float value) {
        if (mAnimator != null) {
            // The animator is cancelled first; otherwise its next frame would overwrite the value
            // set here.
            mAnimator.cancel();
        }
        // The value is clamped to [0, max]; with max 100, 150 becomes 100 and -5 becomes 0.
        mValue = Math.max(0, Math.min(value, mMaxValue));
        invalidate();
    }

    /**
     * Moves the value from where it is to the new one over durationMs.
     */
    public void setValueAnimated(float value, long durationMs) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float target = Math.max(0, Math.min(value, mMaxValue));
        // The animation starts from the current value, so an interrupted animation carries on from
        // where it stopped without jumping.
        mAnimator = ValueAnimator.ofFloat(mValue, target);
        mAnimator.setDuration(durationMs);
        if (mInterpolator != null) {
            mAnimator.setInterpolator(mInterpolator);
        }
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public float getValue() {
        return mValue;
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public void setValueInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setTextMode(TextMode textMode) {
        mTextMode = textMode;
        invalidate();
    }

    /**
     * The bar's colour; with several colours the first is used.
     */
    public void setBarColor(int... colors) {
        if (colors.length > 0) {
            mBarPaint.setColor(colors[0]);
            invalidate();
        }
    }

    /**
     * The colour of the short mark drawn at the top while the value is still 0.
     */
    public void setSpinBarColor(int color) {
        mSpinBarColor = color;
        invalidate();
    }

    public void setRimColor(int color) {
        mRimPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setUnitColor(int color) {
        mUnitPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // Cancelling stops frame updates that would otherwise keep invalidating a view that
            // has left the window.
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc path, so insetting by a full stroke width keeps the
        // ring inside the square. For example, with a 300x200 view and a 16 px stroke the square
        // is 200, and the bounds run from 66,16 to 234,184.
        float inset = mRimPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        mCircleBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);

        canvas.drawArc(mCircleBounds, 0, 360, false, mRimPaint);
        // A maximum of 0 or less gives no sweep, which avoids a division by zero. A value of 25
        // with a maximum of 100 sweeps 90 degrees.
        float sweep = mMaxValue > 0 ? 360f * mValue / mMaxValue : 0;
        if (sweep > 0) {
            // An angle of -90 is the top, and positive sweeps go clockwise.
            canvas.drawArc(mCircleBounds, -90, sweep, false, mBarPaint);
        } else {
            int barColor = mBarPaint.getColor();
            mBarPaint.setColor(mSpinBarColor);
            // For an empty value, a 10 degree mark from -95 to -85, centred on the top, is drawn
            // in the spin colour. The bar colour is restored afterwards so the next frame is
            // unaffected.
            canvas.drawArc(mCircleBounds, -95, 10, false, mBarPaint);
            mBarPaint.setColor(barColor);
        }

        String text;
        String unit;
        if (mTextMode == TextMode.TIME_COUNTDOWN) {
            // In countdown mode the text is max minus value; max 60 and value 45 show "15"
            // followed by "s".
            text = String.valueOf(Math.round(mMaxValue - mValue));
            unit = "s";
        } else {
            // Value 30 with max 120 shows "25%".
            text = String.valueOf(mMaxValue > 0 ? Math.round(100 * mValue / mMaxValue) : 0);
            unit = "%";
        }
        // Ascent is negative, so subtracting the midpoint of ascent and descent centres the digits
        // vertically on the ring.
        float baseline = mCircleBounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, mCircleBounds.centerX(), baseline, mTextPaint);
        // The unit starts at the right edge of the centred number, because its paint is
        // left-aligned.
        canvas.drawText(unit, mCircleBounds.centerX() + mTextPaint.measureText(text) / 2, baseline, mUnitPaint);
    }
}
