/*
 * A text view that draws a footer (an optional drawable and an optional text) at the bottom-right
 * corner inside the padding, after the message text. onMeasure reads the laid-out last line to
 * decide whether the footer fits beside it, widening the view when a max width allows, or else
 * adding height below it. onDraw places the drawable rightmost and the text to its left, using the
 * sizes stored by the setters. Only setFooterDrawable and setFooterText trigger a new layout and
 * redraw.
 */
package com.m800.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class M800ChatMessageTextView extends AppCompatTextView {

    private String footerText;
    private Drawable footerDrawable;

    private int footerPadding;
    private int footerDrawableWidth;
    private int footerDrawableHeight;
    private int footerItemSpacing;

    private Rect footerDrawableBounds = new Rect();

    private Rect lineBounds = new Rect();
    private Rect footerTextBounds = new Rect();

    private Paint footerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public M800ChatMessageTextView(Context context) {
        super(context);
    }

    public M800ChatMessageTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public M800ChatMessageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Taller of drawable and text bounds; 0 when neither is set, which makes onMeasure keep the
     * plain text size.
     */
    private int getFooterHeight() {
        return Math.max(footerDrawableHeight, footerTextBounds.height());
    }

    /**
     * Example: drawable 16, text bounds 40, spacing 4, padding 8 gives 68; spacing counts only
     * when a drawable is present.
     */
    private int getFooterWidth() {
        return footerDrawableWidth + footerTextBounds.width() + getItemSpacing() + footerPadding;
    }

    private int getItemSpacing() {
        return (footerDrawable != null) ? footerItemSpacing : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddedRight = getWidth() - getPaddingRight();
        int paddedBottom = getHeight() - getPaddingBottom();
        int curLeft = paddedRight;

        if (footerDrawable != null) {
            int curRight = paddedRight;

            curLeft = curRight - footerDrawableWidth;
            int curBottom = paddedBottom;
            int curTop = curBottom - footerDrawableHeight;

            footerDrawableBounds.set(curLeft, curTop, curRight, curBottom);
            footerDrawable.setBounds(footerDrawableBounds);
            footerDrawable.draw(canvas);

            // Moves the text's right edge left past the drawable and the gap; without a drawable
            // the text ends at the right padding.
            curLeft -= getItemSpacing();
        }

        if (footerText != null) {
            // Centers the text inside the footer height: with a 20 px drawable and 12 px text
            // bounds, the baseline sits 4 px above the bottom padding.
            int baseline = paddedBottom - (getFooterHeight() - footerTextBounds.height()) / 2;
            int footerTextRight = curLeft;
            // Text bounds are relative to the drawing origin, so subtracting left and bottom puts
            // the visible glyph edges exactly at footerTextRight and the computed baseline.
            int footerTextX = footerTextRight - footerTextBounds.width() - footerTextBounds.left;
            int footerTextY = baseline - footerTextBounds.bottom;

            canvas.drawText(footerText, footerTextX, footerTextY, footerTextPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        int footerWidth = getFooterWidth();
        int footerHeight = getFooterHeight();

        Layout layout = getLayout();
        // Keeps the size from super when there is no text layout yet or no footer to fit.
        if (layout == null || layout.getLineCount() == 0 || footerWidth == 0 || footerHeight == 0) {
            return;
        }

        int lineCount = layout.getLineCount();
        int lastLine = lineCount - 1;

        layout.getLineBounds(lastLine, lineBounds);
        int lastLineHeight = lineBounds.height();
        // Horizontal span from the start of the last line to its end, used to find the spare room
        // to its right.
        int lastLineWidth = (int) (layout.getSecondaryHorizontal(layout.getLineEnd(lastLine))
                - layout.getPrimaryHorizontal(layout.getLineStart(lastLine)));
        int remainingWidth =
                measuredWidth - lastLineWidth - getPaddingLeft() - getPaddingRight();

        boolean shouldAddMoreHeight = false;

        Log.d("FooterTextView",
                "remaining width:" + remainingWidth + " line width:" + lineBounds.width()
                        + " view width:" + measuredWidth);

        // If widening stays under maxWidth, a single line grows by the whole footer and a longer
        // text grows only by what the last line's room lacks (footer 68, room 50, adds 18);
        // otherwise the footer drops below when the room is too small.
        if (getMaxWidth() > 0 && (measuredWidth + footerWidth) < getMaxWidth()) {
            if (layout.getLineCount() == 1) {
                measuredWidth += footerWidth;
            } else if (layout.getLineCount() > 1) {
                measuredWidth += Math.max(0, footerWidth - remainingWidth);
            }
            shouldAddMoreHeight = false;
        } else if (remainingWidth < footerWidth) {
            shouldAddMoreHeight = true;
        }

        // Footer beside the last line adds only the amount it is taller than that line; footer
        // below adds its full height.
        if (!shouldAddMoreHeight && lastLineHeight < footerHeight) {
            measuredHeight += (footerHeight - lastLineHeight);
        } else if (shouldAddMoreHeight) {
            measuredHeight += footerHeight;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setFooterDrawable(Drawable drawable, int width, int height) {
        footerDrawable = drawable;

        if (footerDrawable != null) {
            // A width or height of 0 means derive it from the drawable.
            if (width == 0) {
                footerDrawableWidth = footerDrawable.getIntrinsicWidth();
            } else {
                footerDrawableWidth = width;
            }

            // Example: intrinsic 24x24 with width 16 gives height 16.
            if (height == 0) {
                // keep the drawable's aspect ratio
                footerDrawableHeight = footerDrawable.getIntrinsicHeight() * footerDrawableWidth
                        / footerDrawable.getIntrinsicWidth();
            } else {
                footerDrawableHeight = height;
            }
        } else {
            footerDrawableWidth = 0;
            footerDrawableHeight = 0;
        }

        requestLayout();
        invalidate();
    }

    public void setFooterItemSpacing(int itemSpacing) {
        this.footerItemSpacing = itemSpacing;
    }

    public void setFooterPadding(int padding) {
        this.footerPadding = padding;
    }

    public void setFooterText(String text) {
        footerText = text;
        if (text != null) {
            // Bounds are measured with the current paint, so setFooterTextSize must come before
            // this call for the size to match what is drawn.
            footerTextPaint.getTextBounds(text, 0, text.length(), footerTextBounds);
        } else {
            footerTextBounds.setEmpty();
        }

        requestLayout();
        invalidate();
    }

    public void setFooterTextColor(int color) {
        footerTextPaint.setColor(color);
    }

    /**
     * Changes only the paint; bounds and layout update on the next setFooterText.
     */
    public void setFooterTextSize(int textSize) {
        footerTextPaint.setTextSize(textSize);
    }
}
