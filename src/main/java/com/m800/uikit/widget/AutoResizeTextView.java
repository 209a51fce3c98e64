package com.m800.uikit.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shrinks the text one pixel at a time from its original size until its single-line width fits or
 * the minimum size is reached. If the text is still too wide at the minimum, the view adds its own
 * ellipsis.
 */
public class AutoResizeTextView extends AppCompatTextView {

    /**
     * This is in pixels, because it is compared with getTextSize() values.
     */
    public static final float MIN_TEXT_SIZE = 20;
    public enum EllipsisPosition {None, Front, End};

    private EllipsisPosition ellipsisPosition = EllipsisPosition.Front;

    // The ellipsis is added by this view itself instead of TextView's
    // ellipsize property.

    private boolean needsResize = false;
    private boolean suppressTextChange = false;

    // Minimum text size of this text view.
    private float minTextSize = MIN_TEXT_SIZE;

    // Max. text size of this view; 0 means no limit.
    private float maxTextSize = 0.0f;

    // This is the original text size of this view. This value should be
    // consistent with the default text size of the TextView.
    private float originalTextSize;

    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    private OnTextResizeListener resizeListener;

    /**
     * These are cached in onLayout so that onTextChanged can resize immediately. They stay 0 until
     * the first layout.
     */
    private int availableWidth = 0;
    private int availableHeight = 0;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Turn off native ellipsize
        setEllipsize(null);
        // Record the original text size in pixels.
        originalTextSize = getTextSize();
    }

    /**
     * This changes the size of the view's own paint. resizeText() sets the final size afterwards.
     */
    private float measureTextWidth(String text, TextPaint textPaint, float textSize) {
        textPaint.setTextSize(textSize);
        return textPaint.measureText(text);
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Resizes only when the bounds moved or a resize was flagged. Compound padding includes
        // any compound drawables.
        if (changed || needsResize) {
            availableWidth = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
            availableHeight = bottom - top - getCompoundPaddingBottom() - getCompoundPaddingTop();
            resizeText(availableWidth, availableHeight);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // This only sets the flag. The resize happens in the next onLayout.
        if (w != oldW || h != oldH) {
            needsResize = true;
        }
    }

    @Override
    protected synchronized void onTextChanged(final CharSequence text, final int start, final int before, final int after) {

        // resizeText() calls setText(), which comes back here; stop the
        // recursive loop.

        if (suppressTextChange) {
            return;
        }

        needsResize = true;
        // Start again from the original text size.
        resetTextSize();

        // Before the first layout the cached sizes are 0, so the resize waits for onLayout through
        // needsResize.
        if (availableWidth > 0 && availableHeight > 0) {
            resizeText(availableWidth, availableHeight);
        }
    }

    /**
     * Reset the text to the original size
     */
    public void resetTextSize() {
        // super is called so originalTextSize is not overwritten. This also resets maxTextSize to
        // the original size on every text change, replacing any value from setMaxTextSize().
        if (originalTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            maxTextSize = originalTextSize;
        }
    }

    /**
     * Resize the text size with the original text size and the width of the
     * TextView
     */
    public void resizeText() {
        // This uses plain padding, unlike onLayout, which subtracts compound padding.
        int vTextHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        resizeText(getWidth() - getPaddingLeft() - getPaddingRight(),
            vTextHeight);
    }

    /**
     *
     * @param pos:
     *            The desired position of the added ellipsis.
     */
    public void setAddEllipsis(EllipsisPosition pos) {
        ellipsisPosition = pos;
    }

    /**
     * Get the ellipsis property
     *
     * @return the position of the added ellipsis
     */
    public EllipsisPosition getAddEllipsis() {
        return ellipsisPosition;
    }

    /**
     * @param add
     *            extra line spacing
     * @param mult
     *            line spacing multiplier
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // The values are stored so resizeText() can build its StaticLayout with them and reapply
        // them afterwards.
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    /**
     *
     * @param size the maximum text size
     */
    public void setMaxTextSize(float size) {
        // The size is in pixels, and 0 or less means no limit. requestLayout() only leads to a
        // resize if the bounds change or needsResize is set.
        maxTextSize = size;
        requestLayout();
        invalidate();
    }

    /**
     * @return the maximum text size
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * The minimum text size, should be a positive value.
     *
     * @param minTextSize
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * @return the minimum text size
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Set the listener, which handles the size change process.
     *
     * @param listener
     */
    public void setOnResizeListener(OnTextResizeListener listener) {
        resizeListener = listener;
    }

    /**
     * Set the text size of the text view.
     *
     * @param size
     * @see android.widget.TextView#setTextSize(float)
     */
    @Override
    public void setTextSize(float size) {
        // The converted pixel size becomes the new starting point for shrinking.
        super.setTextSize(size);
        originalTextSize = getTextSize();
    }

    /**
     * Set the text size of the text view.
     *
     * @param unit
     * @param size
     * @see android.widget.TextView#setTextSize(int, float)
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    /**
     * Returns without changes for empty text, non-positive bounds, or a zero original size.
     */
    public synchronized void resizeText(int width, int height) {

        CharSequence text = getText();

        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || originalTextSize == 0) {
            return;
        }
        // Get the text view's paint object
        TextPaint textPaint = this.getPaint();
        // Store the current text size
        float oldTextSize = textPaint.getTextSize();

        // If there is a max text size set, use the lesser of that and the
        // default text size
        float targetTextSize = maxTextSize > 0 ? Math.min(originalTextSize, maxTextSize) : originalTextSize;
        // Get the required text width
        float textWidth = measureTextWidth(text.toString(), textPaint, targetTextSize);

        // Until we either fit within our text view or we had reached our min
        // text size, incrementally try smaller sizes
        while (((textWidth > width) && (targetTextSize > minTextSize))) {
            // Math.max stops the size at the minimum. With the size at 20.5 and the minimum at 20,
            // the next step is 20, not 19.5. With original 40, max 30 and min 20, the sizes tried
            // are 30, 29, and so on down to 20 at most.
            targetTextSize = Math.max(targetTextSize - 1, minTextSize);
            textWidth = measureTextWidth(text.toString(), textPaint, targetTextSize);
        }

        // Ellipsizing starts only when shrinking bottomed out at the minimum and the text is still
        // too wide.
        if (ellipsisPosition != EllipsisPosition.None
                && targetTextSize == minTextSize && textWidth > width) {
            StaticLayout staticTextLayout = new StaticLayout(text, textPaint,
                    width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                    lineSpacingExtra, false);
            if (staticTextLayout.getLineCount() > 0) {
                // If even the first line does not fit in the height, the index is negative and the
                // text is cleared.
                int lineEnd = staticTextLayout.getLineForVertical(height) - 1;
                if (lineEnd < 0) {
                    suppressTextChange = true;
                    setText("");
                    suppressTextChange = false;
                } else {
                    int start = 0;
                    int end = text.length();
                    // This is measured at the paint's current size, which is the minimum reached
                    // by the loop.
                    float lineWidth = textPaint.measureText(text.toString());

                    if (ellipsisPosition == EllipsisPosition.End) {
                        // Drops characters from the end, measuring with the appended "...", until
                        // the width fits.
                        while (width < lineWidth) {
                            lineWidth = textPaint.measureText(
                                    text.subSequence(start, --end) + "...");
                        }
                        // The flag stops onTextChanged from resetting the size and resizing again.
                        suppressTextChange = true;
                        setText(text.subSequence(start, end) + "...");
                        suppressTextChange = false;
                    } else if (ellipsisPosition == EllipsisPosition.Front) {
                        // Drops characters from the start, measuring with the leading "...", until
                        // the width fits.
                        while (width < lineWidth) {
                            lineWidth = textPaint.measureText(
                                    "..."
                                    + text.subSequence(++start, end));
                        }
                        suppressTextChange = true;
                        setText("..." + text.subSequence(start, end));
                        suppressTextChange = false;
                    }
                }
            }
        }
        // Apply the final text size and reapply the line spacing
        textPaint.setTextSize(targetTextSize);
        // The size is set on the paint directly, then line spacing is reapplied. Note that the
        // parameter order is extra first, then multiplier.
        setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

        if (resizeListener != null) {
            // The listener is called even when the size did not change.
            resizeListener.onTextResize(this, oldTextSize, targetTextSize);
        }
        // Clearing the flag means the next onLayout resizes only if the bounds change.
        needsResize = false;
    }

    /**
     * Callback interface for resize notifications
     */
    public interface OnTextResizeListener {
        /**
         * This is to notify that the text view has been resized.
         * @param textView
         * @param oldSize the old text size
         * @param newSize the new text size.
         */
        public void onTextResize(TextView textView, float oldSize, float newSize);
    }
}
