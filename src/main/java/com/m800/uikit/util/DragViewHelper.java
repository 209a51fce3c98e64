/*
 * Lets the user drag a view inside a rectangle by rewriting its FrameLayout margins from raw touch
 * coordinates. setDragView installs the touch listener, setDragArea supplies the bounds, and
 * release removes the listener and drops both references. Until an area is set, touches are not
 * consumed.
 */
package com.m800.uikit.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragViewHelper {
    private Rect dragArea;
    private View dragView;
    private int offsetX;
    private int offsetY;

    public void release() {
        // Throws if no view was set. The listener is detached before the fields are cleared, so
        // later touches no longer reach this helper.
        dragView.setOnTouchListener(null);
        dragView = null;
        dragArea = null;
    }

    public void setDragArea(Rect dragArea) {
        this.dragArea = dragArea;
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;

        dragView.setOnTouchListener(new DragTouchListener());
    }

    private class DragTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (dragArea == null) {
                return false;
            }

            // Raw screen coordinates are used because the view itself moves during the drag, which
            // would shift view-relative coordinates.
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    FrameLayout.LayoutParams ldown = (FrameLayout.LayoutParams) dragView.getLayoutParams();
                    // Records the finger's position relative to the view's margins, so the view
                    // keeps that grab point instead of jumping its corner to the finger. The cast
                    // requires FrameLayout.LayoutParams.
                    offsetX = X - ldown.leftMargin;
                    offsetY = Y - ldown.topMargin;
                    break;

                case MotionEvent.ACTION_MOVE:
                    FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) dragView.getLayoutParams();

                    int viewWidth = dragView.getWidth();
                    int viewHeight = dragView.getHeight();

                    final int minX = dragArea.left;
                    // For an area from 0 to 1000 wide and a view 200 wide, leftMargin is kept
                    // within 0..800.
                    final int maxX = dragArea.width() - viewWidth;

                    final int minY = dragArea.top;
                    final int maxY = dragArea.height() - viewHeight;

                    // The upper bound is applied first and the lower bound second, so when the
                    // view is larger than the area the minimum wins.
                    l.leftMargin = Math.max(Math.min(X - offsetX, maxX), minX);
                    l.topMargin = Math.max(Math.min(Y - offsetY, maxY), minY);
                    // Right and bottom margins are zeroed so that only left and top place the
                    // view.
                    l.rightMargin = 0;
                    l.bottomMargin = 0;

                    dragView.setLayoutParams(l);
                    break;
            }
            dragView.invalidate();
            // Returns true for every action once an area is set, so the view keeps receiving the
            // move events of the gesture.
            return true;
        }
    }
}
