/*
 * Shows one editable rectangle, drawn as a filled, stroked box with a dot at each corner. A touch
 * drag resizes the box from a corner or moves it from inside. setBox divides caller coordinates by
 * ratio to get view pixels, while getBox and the change listener multiply them back, so changing
 * ratio later does not rescale a stored box. onLayout records the view size, which bounds the box
 * during drags. Each ACTION_UP reports the scaled box to the listener, and touches are ignored
 * until setBox has created the box.
 */
package com.galtaza.demo2.views.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.galtaza.demo2.R;

/**
 * Draws one rectangle with dots at its corners. Dragging near a corner resizes it, and dragging
 * inside it moves it. The box is stored in view pixels, and ratio converts to and from caller
 * units.
 */
public class EditableBoxView extends View {
	/**
	 * Null until setBox runs; while it is null, onDraw skips drawing and onTouchEvent returns
	 * false.
	 */
	Rect box;

	Paint borderPaint;
	Paint backgroundPaint;
	Paint cornerPaint;
	/**
	 * Both sizes are pixel dimensions from resources; drawCorner and isNear each use half of them.
	 */
	int cornerDrawRadius;
	int cornerTouchRadius;

	/**
	 * Set in onLayout; both are 0 before the first layout, and moves and resizes clamp against
	 * them.
	 */
	int viewWidth;
	int viewHeight;

	final int cornerTopLeft = 0;
	final int cornerTopRight = 1;
	final int cornerBottomLeft = 2;
	final int cornerBottomRight = 3;
	/**
	 * The corner grabbed at ACTION_DOWN, or -1 when none was grabbed.
	 */
	int activeCorner = -1;

	boolean moving = false;

	int downX;
	int downY;
	int lastX;
	int lastY;

	/**
	 * The smallest width and height a corner drag may leave, in view pixels; setRatio sets it to
	 * 32 caller units, so a ratio of 2 gives 16.
	 */
	int minSize = 0;

	float ratio = 1f;
	//Box coordinates given to setBox are divided by this ratio, those reported back are multiplied by it

	public EditableBoxView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		
		cornerDrawRadius = context.getResources().getDimensionPixelSize(R.dimen.zone_corner_draw_radius);
		cornerTouchRadius = context.getResources().getDimensionPixelSize(R.dimen.zone_corner_touch_radius);
		int borderLength = context.getResources().getDimensionPixelSize(R.dimen.zone_border_length);

		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderLength);
		borderPaint.setColor(Color.WHITE);

		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(Color.WHITE);

		cornerPaint = new Paint();
		cornerPaint.setStyle(Paint.Style.FILL);
		cornerPaint.setColor(Color.WHITE);
	}

	private void drawCorner(Canvas canvas, int x, int y){
		canvas.drawCircle(x, y, cornerDrawRadius/2, cornerPaint);
	}

	/**
	 * Corners are tested in the order top-left, top-right, bottom-left, bottom-right, so when the
	 * box is smaller than the touch square the first match wins.
	 */
	int findCorner(int x, int y){
		Rect rectangle = box;

		if (isNear(x, y, rectangle.left, rectangle.top)){
			return cornerTopLeft;
		} else if (isNear(x, y, rectangle.right, rectangle.top)){
			return cornerTopRight;
		} else if (isNear(x, y, rectangle.left, rectangle.bottom)){
			return cornerBottomLeft;
		} else if (isNear(x, y, rectangle.right, rectangle.bottom)){
			return cornerBottomRight;
		} else {
			return -1;
		}
	}

	/**
	 * True when the corner lies strictly inside a square of side cornerTouchRadius centred on the
	 * touch; with a radius of 40 and a touch at (100,100), corners with both coordinates in
	 * 81..119 match.
	 */
	boolean isNear(int x, int y, int corner_x, int corner_y){
		return x - cornerTouchRadius/2 < corner_x && corner_x < x + cornerTouchRadius/2 && y - cornerTouchRadius/2 < corner_y && corner_y < y + cornerTouchRadius/2;
	}

	/**
	 * Converts view pixels to caller units and truncates toward zero; with a ratio of 1.5, 101
	 * becomes 151.
	 */
	int scale(int x){
		return (int)(ratio * x);
	}

	/**
	 * Returns a new Rect, so callers changing it do not affect the box being edited.
	 */
	public Rect getBox() {
		return new Rect(scale(box.left), scale(box.top), scale(box.right), scale(box.bottom));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (box != null){
			// The fill is drawn first and the border second, so the stroke stays visible over the
			// fill.
			canvas.drawRect(box, backgroundPaint);
			canvas.drawRect(box, borderPaint);

			drawCorner(canvas, box.left, box.top);
			drawCorner(canvas, box.left, box.bottom);
			drawCorner(canvas, box.right, box.top);
			drawCorner(canvas, box.right, box.bottom);
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = right-left;
		viewHeight = bottom - top;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (box == null){
			return false;
		}

		// Only the first pointer is read, so a second finger does not steer the box.
		int x = (int)event.getX(0);
		int y = (int)event.getY(0);

		switch (event.getAction() & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:

				downX = x;
				downY = y;
				lastX = x;
				lastY = y;

				activeCorner = findCorner(x, y);

				// A corner grab takes priority over moving. A press outside the box and its
				// corners neither moves nor resizes it, though later events are still consumed.
				moving = activeCorner < 0 && box.contains(x, y);
				break;

			case MotionEvent.ACTION_MOVE:

				if (moving){
					// The size is saved before shifting, so clamping left or top keeps the box's
					// dimensions; with viewWidth 500 and width 100, a left moved to 450 is reset
					// to 400 and right becomes 500.
					int width = box.width();
					int height = box.height();

					box.left += x - lastX;
					box.top += y - lastY;

					if (box.left < 0){
						box.left = 0;
					}

					if (box.top < 0){
						box.top = 0;
					}

					if (box.left + width > viewWidth){
						box.left = viewWidth - width;
					}

					if (box.top + height > viewHeight){
						box.top = viewHeight - height;
					}

					box.right = box.left + width;
					box.bottom = box.top + height;



				} else if (activeCorner != -1) {
					// Each edge follows its corner's axis. If an edge would make the box smaller
					// than minSize, it is placed minSize away from the opposite edge, which also
					// stops the edges from crossing.
					if (activeCorner == cornerTopLeft || activeCorner == cornerBottomLeft){
						box.left += x - lastX;
						if (box.width() < minSize){
							box.left = box.right - minSize;
						}
					}

					if (activeCorner == cornerTopRight || activeCorner == cornerBottomRight){
						box.right += x - lastX;
						if (box.width() < minSize){
							box.right = box.left + minSize;
						}
					}

					if (activeCorner == cornerTopLeft || activeCorner == cornerTopRight){
						box.top += y - lastY;
						if (box.height() < minSize){
							box.top = box.bottom - minSize;
						}
					}

					if (activeCorner == cornerBottomLeft || activeCorner == cornerBottomRight){
						box.bottom += y - lastY;
						if (box.height() < minSize){
							box.bottom = box.top + minSize;
						}
					}

					// After resizing, every edge is clamped to the view bounds recorded in
					// onLayout.
					if (box.left < 0){
						box.left = 0;
					}

					if (box.top < 0){
						box.top = 0;
					}

					if (box.right > viewWidth){
						box.right = viewWidth;
					}

					if (box.bottom > viewHeight){
						box.bottom = viewHeight;
					}

				}
				break;

			case MotionEvent.ACTION_UP:

				// Releasing the touch stops a move, and the listener receives the box in caller
				// units on every release, even if nothing changed.
				moving = false;

				if (boxChangedListener != null) {
					boxChangedListener.onChanged(scale(box.left), scale(box.top), scale(box.right), scale(box.bottom));
				}

				break;
		}

		// These are updated on every event, including ACTION_DOWN, so the first move is measured
		// from the press point.
		lastX = x;
		lastY = y;

		invalidate();

		return true;
	}

	public void setBox(int left, int top, int right, int bottom) {
		// Converts caller units to view pixels with truncation; with a ratio of 2, 101 becomes 50,
		// and getBox then reports 100.
		box = new Rect((int)(left / ratio),
				(int)(top / ratio),
				(int)(right / ratio),
				(int)(bottom / ratio));

		invalidate();
	}

	/**
	 * minSize is derived only here, so it stays 0 until this method is called.
	 */
	public void setRatio(float ratio){
		this.ratio = ratio;
		minSize = (int)(32/ratio);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Overrides View's method to tint only the box fill, without touching the view's own
		// background; the new colour appears on the next draw.
		backgroundPaint.setColor(color);
	}

	/**
	 * The border and the corner dots share one colour.
	 */
	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		cornerPaint.setColor(color);
	}

	public interface OnBoxChangedListener{
		void onChanged(int left, int top, int right, int bottom);
	}

	/**
	 * May be null; ACTION_UP checks for that before calling it.
	 */
	OnBoxChangedListener boxChangedListener;

	public void setOnBoxChangedListener(OnBoxChangedListener boxChangedListener) {
		this.boxChangedListener = boxChangedListener;
	}


}
