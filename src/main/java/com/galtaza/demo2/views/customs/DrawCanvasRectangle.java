package com.galtaza.demo2.views.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One detection zone drawn over the camera snapshot: the rectangle from (startX, startY) to
 * (endX, endY), in this view's pixels, filled with the zone colour at partial opacity and outlined
 * in the full colour.
 */
public class DrawCanvasRectangle extends View {
    private static final int FILL_ALPHA = 0x66;

    private final int startX;
    private final int endX;
    private final int startY;
    private final int endY;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawCanvasRectangle(Context context, int startX, int endX, int startY, int endY, int color) {
        super(context);
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(FILL_ALPHA, Color.red(color), Color.green(color), Color.blue(color)));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = Math.min(startX, endX);
        float right = Math.max(startX, endX);
        float top = Math.min(startY, endY);
        float bottom = Math.max(startY, endY);
        canvas.drawRect(left, top, right, bottom, fillPaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }
}
