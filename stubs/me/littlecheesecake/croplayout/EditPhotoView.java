// Stand-in for me.littlecheesecake.croplayout.EditPhotoView (croplayout, not served): shows an
// EditableImage fitted into the view and lets the user move its active box (drag inside it) or
// resize it (drag a corner). The box is kept in image pixels; the listener hears the new box when
// the finger lifts.
package me.littlecheesecake.croplayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import me.littlecheesecake.croplayout.handler.OnBoxChangedListener;
import me.littlecheesecake.croplayout.model.ScalableBox;

/**
 * fitImage scales the image by the smaller of the width and height ratios and centres it, and box
 * corners in image pixels map to the screen through that scale and offset. A touch grabs a corner
 * within touchSlop, or else the box interior. Each move delta is divided by scale, rounded back to
 * pixels and clamped to the image, and a resize keeps at least MIN_BOX pixels a side.
 */
public class EditPhotoView extends View {
    private static final int MIN_BOX = 16;

    private EditableImage image;
    private OnBoxChangedListener listener;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final RectF imageRect = new RectF();
    private float scale = 1f;
    private int corner = -1;
    private boolean moving;
    private float lastX;
    private float lastY;
    private final float touchSlop;

    public EditPhotoView(Context context) {
        this(context, null);
    }

    public EditPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x66000000);
        touchSlop = 24 * context.getResources().getDisplayMetrics().density;
    }

    public void initView(Context context, EditableImage image) {
        this.image = image;
        requestLayout();
        invalidate();
    }

    public void setOnBoxChangedListener(OnBoxChangedListener listener) {
        this.listener = listener;
    }

    private int[] imageSize() {
        return image == null ? new int[]{0, 0} : image.getActualSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        int[] size = imageSize();
        if (size[0] <= 0 || size[1] <= 0 || getWidth() == 0 || getHeight() == 0) {
            imageRect.set(0, 0, getWidth(), getHeight());
            scale = 1f;
            return;
        }
        // A 1000x500 view and a 400x400 image give scale min(2.5, 1.25) = 1.25, a 500x500 image
        // rect, left 250 and top 0.
        scale = Math.min((float) getWidth() / size[0], (float) getHeight() / size[1]);
        float w = size[0] * scale;
        float h = size[1] * scale;
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        imageRect.set(left, top, left + w, top + h);
    }

    private RectF boxOnScreen(ScalableBox box) {
        return new RectF(imageRect.left + box.getX1() * scale, imageRect.top + box.getY1() * scale,
                imageRect.left + box.getX2() * scale, imageRect.top + box.getY2() * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) return;
        fitImage();
        Bitmap bitmap = image.getOriginalImage();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, imageRect, null);
        }
        for (ScalableBox box : image.getBoxes()) {
            RectF r = boxOnScreen(box);
            canvas.drawRect(r, box == image.getActiveBox() ? boxPaint : shadePaint);
        }
    }

    private int findCorner(RectF r, float x, float y) {
        float[][] corners = {{r.left, r.top}, {r.right, r.top}, {r.left, r.bottom}, {r.right, r.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) < touchSlop && Math.abs(y - corners[i][1]) < touchSlop) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ScalableBox box = image == null ? null : image.getActiveBox();
        if (box == null || scale <= 0) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF r = boxOnScreen(box);
                corner = findCorner(r, x, y);
                moving = corner < 0 && r.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.round((x - lastX) / scale);
                int dy = Math.round((y - lastY) / scale);
                if (moving) {
                    moveBox(box, dx, dy);
                } else if (corner >= 0) {
                    resizeBox(box, corner, dx, dy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if ((moving || corner >= 0) && listener != null) {
                    listener.onChanged(box.getX1(), box.getY1(), box.getX2(), box.getY2());
                }
                moving = false;
                corner = -1;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Image size for clamping; unbounded while the image size is unknown. */
    private int[] bounds() {
        int[] size = imageSize();
        if (size[0] <= 0 || size[1] <= 0) return new int[]{Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2};
        return size;
    }

    private void moveBox(ScalableBox box, int dx, int dy) {
        int[] size = bounds();
        int w = box.getX2() - box.getX1();
        int h = box.getY2() - box.getY1();
        int left = Math.max(0, Math.min(size[0] - w, box.getX1() + dx));
        int top = Math.max(0, Math.min(size[1] - h, box.getY1() + dy));
        box.setX1(left);
        box.setY1(top);
        box.setX2(left + w);
        box.setY2(top + h);
    }

    private void resizeBox(ScalableBox box, int which, int dx, int dy) {
        int[] size = bounds();
        if (which == 0 || which == 2) box.setX1(Math.max(0, Math.min(box.getX2() - MIN_BOX, box.getX1() + dx)));
        if (which == 1 || which == 3) box.setX2(Math.min(size[0], Math.max(box.getX1() + MIN_BOX, box.getX2() + dx)));
        if (which == 0 || which == 1) box.setY1(Math.max(0, Math.min(box.getY2() - MIN_BOX, box.getY1() + dy)));
        if (which == 2 || which == 3) box.setY2(Math.min(size[1], Math.max(box.getY1() + MIN_BOX, box.getY2() + dy)));
    }
}
