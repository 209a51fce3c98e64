// Stand-in for the wheel_picker library's WheelPicker (not served): a vertical wheel of values
// (the numbers min..max, or an adapter's texts) turned by dragging, that snaps to one value and
// reports each change to its OnValueChangeListener.
package com.super_rabbit.wheel_picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WheelPicker extends View {

    private static final int VISIBLE_ITEMS = 3;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min = 0;
    private int max = 100;
    private WheelAdapter adapter;
    private int index = 0;
    private float offset = 0f;
    private float lastY;
    private boolean wrap = false;
    private OnValueChangeListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    private int minIndex() {
        return adapter != null ? adapter.getMinIndex() : min;
    }

    private int maxIndex() {
        return adapter != null ? adapter.getMaxIndex() : max;
    }

    private String valueAt(int i) {
        return adapter != null ? adapter.getValue(i) : String.valueOf(i);
    }

    public void setMin(int min) {
        this.min = min;
        setIndex(Math.max(index, minIndex()), false);
    }

    public void setMax(int max) {
        this.max = max;
        setIndex(Math.min(index, maxIndex()), false);
    }

    /** Shows the adapter's texts instead of the numbers; null goes back to the numbers. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setIndex(Math.max(minIndex(), Math.min(index, maxIndex())), false);
    }

    /** When true, turning past the last value goes on with the first and the reverse. */
    public void setSelectorRoundedWrapPreferred(boolean wrap) {
        this.wrap = wrap;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /** The value shown in the middle. */
    public String getCurrentItem() {
        return valueAt(index);
    }

    /** Turns to value; a value the wheel does not hold is ignored. */
    public void scrollToValue(String value) {
        int target = -1;
        if (adapter != null) {
            target = adapter.getPosition(value);
        } else {
            try {
                target = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                target = -1;
            }
        }
        if (target >= minIndex() && target <= maxIndex()) {
            offset = 0f;
            setIndex(target, true);
        }
    }

    private void setIndex(int newIndex, boolean notify) {
        int old = index;
        index = newIndex;
        invalidate();
        if (notify && old != newIndex && listener != null) {
            listener.onValueChange(this, valueAt(old), valueAt(newIndex));
        }
    }

    private float itemHeight() {
        return textPaint.getTextSize() * 2f;
    }

    /** Moves one step up (-1) or down (+1); at the ends it wraps or stops. */
    private boolean step(int direction) {
        int next = index + direction;
        if (next > maxIndex()) {
            if (!wrap) {
                return false;
            }
            next = minIndex();
        } else if (next < minIndex()) {
            if (!wrap) {
                return false;
            }
            next = maxIndex();
        }
        setIndex(next, true);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (textPaint.measureText("0000") + getPaddingLeft() + getPaddingRight());
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float itemHeight = itemHeight();
        int half = VISIBLE_ITEMS / 2 + 1;
        int count = maxIndex() - minIndex() + 1;
        for (int i = -half; i <= half; i++) {
            int at = index + i;
            if (at < minIndex() || at > maxIndex()) {
                if (!wrap || count <= 0) {
                    continue;
                }
                at = minIndex() + Math.floorMod(at - minIndex(), count);
            }
            float y = centerY + i * itemHeight + offset;
            boolean selected = i == 0;
            textPaint.setColor(selected ? Color.BLACK : Color.GRAY);
            textPaint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(valueAt(at), centerX, y - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float itemHeight = itemHeight();
                // Dragging down brings the smaller values to the middle.
                while (offset > itemHeight / 2f) {
                    if (!step(-1)) {
                        offset = Math.min(offset, itemHeight / 2f);
                        break;
                    }
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f) {
                    if (!step(1)) {
                        offset = Math.max(offset, -itemHeight / 2f);
                        break;
                    }
                    offset += itemHeight;
                }
                invalidate();
                return true;
            // Lifting the finger only drops the partial drag offset; this stub has no fling or
            // animated settling, which the library's picker performs.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0f;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
