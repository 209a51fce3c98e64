// Stand-in for com.daimajia.swipe.SwipeLayout (daimajia AndroidSwipeLayout, not served): a row whose
// top view (the last child, the "surface") slides left to reveal the first child (the "bottom"
// view, e.g. a delete button) that lies under its right end.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose surface, its last child, slides left by openDistance() over one bottom view, its
 * first child. Unlike the library's SwipeLayout, which supports drag edges on all four sides with
 * a bottom view for each, this stub has no drag edges: the surface only moves left, and any
 * children between the first and the last are never placed. Status changes reach the listeners
 * from moveSurfaceTo, when the move is instant, or from computeScroll, once a settle ends.
 * lastStatus carries the open state through onLayout.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode { LayDown, PullOut }

    public enum Status { Open, Close, Middle }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private ShowMode showMode = ShowMode.PullOut;
    private int dragDistance;
    private boolean rightSwipeEnabled = true;
    private Status lastStatus = Status.Close;
    private float downX;
    private boolean moved;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    /** Distance in pixels the surface travels to open; 0 means the bottom view's width. */
    public void setDragDistance(int distance) {
        dragDistance = Math.max(0, distance);
        requestLayout();
    }

    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int openDistance() {
        if (dragDistance > 0) return dragDistance;
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null) return Status.Close;
        int left = surface.getLeft();
        if (left == getPaddingLeft()) return Status.Close;
        if (left == getPaddingLeft() - openDistance()) return Status.Open;
        return Status.Middle;
    }

    public void open() {
        open(true, true);
    }

    public void open(boolean smooth) {
        open(smooth, true);
    }

    public void open(boolean smooth, boolean notify) {
        moveSurfaceTo(getPaddingLeft() - openDistance(), smooth, notify);
    }

    public void close() {
        close(true, true);
    }

    public void close(boolean smooth) {
        close(smooth, true);
    }

    public void close(boolean smooth, boolean notify) {
        moveSurfaceTo(getPaddingLeft(), smooth, notify);
    }

    private void moveSurfaceTo(int left, boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) return;
        if (smooth && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
            if (!notify) lastStatus = left == getPaddingLeft() ? Status.Close : Status.Open;
        } else {
            surface.offsetLeftAndRight(left - surface.getLeft());
            placeBottomView();
            if (notify) {
                dispatchStatus();
            } else {
                lastStatus = getOpenStatus();
            }
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Status status = lastStatus;
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null && status == Status.Open) {
            surface.offsetLeftAndRight(-openDistance());
        }
        placeBottomView();
    }

    /** Keeps the bottom view at the right edge (LayDown) or right behind the surface (PullOut). */
    private void placeBottomView() {
        View bottom = getBottomView();
        View surface = getSurfaceView();
        if (bottom == null || surface == null) return;
        int width = bottom.getMeasuredWidth();
        int right = showMode == ShowMode.LayDown ? getWidth() - getPaddingRight() : surface.getRight() + width;
        bottom.layout(right - width, bottom.getTop(), right, bottom.getTop() + bottom.getMeasuredHeight());
    }

    private void dispatchStatus() {
        Status status = getOpenStatus();
        if (status == lastStatus || status == Status.Middle) return;
        lastStatus = status;
        for (SwipeListener l : new ArrayList<>(listeners)) {
            if (status == Status.Open) l.onOpen(this);
            else l.onClose(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the right edge exists here, so turning right swipe off stops all dragging of the
        // row, not one edge among several as in the library.
        if (!rightSwipeEnabled || getBottomView() == null) return super.onInterceptTouchEvent(ev);
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rightSwipeEnabled || getBottomView() == null) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        // a touch that does not move past the touch slop is the layout's own tap or long press (a row's)
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            moved = false;
        }
        moved |= Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        MotionEvent own = MotionEvent.obtain(event);
        if (moved) {
            own.setAction(MotionEvent.ACTION_CANCEL);
        }
        super.onTouchEvent(own);
        own.recycle();
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dispatchStatus();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            boolean closed = getOpenStatus() == Status.Close;
            for (SwipeListener l : new ArrayList<>(listeners)) {
                if (closed) l.onStartOpen(SwipeLayout.this);
                else l.onStartClose(SwipeLayout.this);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return openDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int min = getPaddingLeft() - openDistance();
            return Math.max(min, Math.min(getPaddingLeft(), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            placeBottomView();
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onUpdate(SwipeLayout.this, left - getPaddingLeft(), top - getPaddingTop());
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            int openLeft = getPaddingLeft() - openDistance();
            boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < getPaddingLeft() - openDistance() / 2);
            dragHelper.settleCapturedViewAt(open ? openLeft : getPaddingLeft(), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }
}
