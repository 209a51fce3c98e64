package com.m800.chat.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.galtaza.demo2.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * AudioVisualizerView is a custom view that helps to visualize an audio streaming
 * by representing audio levels by varying the size of a circle. Value of max and min radius
 * can be set in xml.
 *
 * e.g.
 *
 * <Pre>
 *  <code>
 *      <com.m800.chat.audio.AudioVisualizerView
 *           android:layout_width="wrap_content"
 *           android:layout_height="wrap_content"
 *           android:visibility="gone"
 *           m800:minRadius="20dp"
 *           m800:maxRadius="100dp"
 *           />
 *  </code>
 * </Pre>
 *
 * When starting audio visualization, description below describes how animation is being processed:
 *
 *  1. App starts audio recording.
 *  2. init visualization view & pass audio level.
 *  3. update circle radius.
 *  4. when finish recording, stop visualization.
 *
 */

public class AudioVisualizerView extends View
{
    /**
     * Written by updateVisualizer and read by onDraw for the next frame.
     */
    private final AtomicInteger radius = new AtomicInteger(0);

    private final int minRadius;
    private final int maxRadius;

    private Paint paint = null;
    private Bitmap buffer = null;
    private Canvas bufferCanvas = null;

    private static final Matrix IDENTITY_MATRIX = new Matrix();

    /**
     * Multiplying by translucent white fades the previous frame instead of erasing it, so earlier
     * circles leave a fading trail.
     */
    private static final Paint clearPaint = createClearPaint();

    private static Paint createClearPaint()
    {
        Paint paint = new Paint();
        paint.setColor(Color.argb(160, 255, 255, 255));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        return paint;
    }

    public AudioVisualizerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{R.attr.minRadius, R.attr.maxRadius});
        // Fallback sizes of 20 and 100 are raw pixels, used when the attributes are absent.
        minRadius = ta.getDimensionPixelSize(0, 20);
        maxRadius = ta.getDimensionPixelSize(1, 100);
        ta.recycle();

        updateVisualizer(0);
    }

    public AudioVisualizerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AudioVisualizerView(Context context)
    {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (buffer == null)
        {
            // The buffer takes the size of the first canvas drawn on and is kept until the view is
            // hidden.
            buffer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.RGB_565);
        }

        if (bufferCanvas == null)
        {
            bufferCanvas = new Canvas(buffer);
        }

        bufferCanvas.drawPaint(clearPaint);

        if (paint != null)
        {
            bufferCanvas.drawCircle(getWidth() / 2, getHeight() / 2, radius.get(), paint);
        }

        canvas.drawBitmap(buffer, IDENTITY_MATRIX, null);
    }

    public void setPaint(Paint paint)
    {
        this.paint = paint;
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);

        // Hiding releases the buffer, and the next onDraw allocates a new one.
        if (visibility != VISIBLE)
        {
            if (buffer != null)
            {
                if (!buffer.isRecycled())
                {
                    buffer.recycle();
                }

                buffer = null;
                bufferCanvas = null;
            }
        }
    }

    public void stopVisualization()
    {
        if (bufferCanvas != null)
        {
            // The buffer is cleared and redrawn at minimum radius; updateVisualizer(0) then hides
            // a visible view.
            bufferCanvas.drawColor(clearPaint.getColor(), PorterDuff.Mode.CLEAR);

            if (paint != null)
            {
                bufferCanvas.drawCircle(getWidth() / 2, getHeight() / 2, minRadius, paint);
            }
        }

        if (getVisibility() == View.VISIBLE)
        {
            updateVisualizer(0);
        }
    }

    public void updateVisualizer(double value)
    {
        // A hack to show or hide this view without making
        // the caller worry about it
        if (getVisibility() == View.VISIBLE)
        {
            // Zero or negative input hides a visible view and leaves the radius unchanged. A
            // hidden view is shown for any value, so the constructor's call hides the initially
            // visible view.
            if (value <= 0)
            {
                setVisibility(View.INVISIBLE);
                return;
            }
        }
        else
        {
            setVisibility(View.VISIBLE);
        }

        if (value > 100)
        {
            value = 100;
        }

        // Value is a percentage clipped at 100, e.g. minRadius 20, maxRadius 100 and value 50 give
        // 20 + 40 = 60.
        int newRadius = minRadius + (int)(value / 100 * (maxRadius - minRadius));

        radius.set(newRadius);
        invalidate();
    }
}
