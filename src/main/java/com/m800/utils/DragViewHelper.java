/*
 * Lets a user drag a view inside a FrameLayout by touch, moving it through its left and top
 * margins and keeping it within a given rectangle. setDragView attaches the touch listener, and
 * setDragArea must be called before drags take effect, since the listener ignores touches while
 * the area is null. release detaches the listener and clears both references.
 */
package com.m800.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragViewHelper {

    private View dragView;
    private Rect dragArea;
    private int offsetX;
    private int offsetY;

    public void release() {
        dragView.setOnTouchListener(null);
        dragView = null;
        dragArea = null;
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
        dragView.setOnTouchListener(new DragTouchListener());
    }

    public void setDragArea(Rect dragArea) {
        this.dragArea = dragArea;
    }

    private class DragTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (dragArea == null) {
                return false;
            }
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Stores the finger's distance from the view's current margins, so the view
                    // keeps its grab point instead of jumping under the finger; the cast needs the
                    // view's parent to be a FrameLayout.
                    FrameLayout.LayoutParams layoutParams0 = (FrameLayout.LayoutParams) dragView.getLayoutParams();
                    offsetX = rawX - layoutParams0.leftMargin;
                    offsetY = rawY - layoutParams0.topMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dragView.getLayoutParams();

                    int width = dragView.getWidth();
                    int height = dragView.getHeight();

                    // Clamps the new margins into the area. Example: area 0,0,1080,1920 with a
                    // view 200 wide gives maxX 880, so a target left of 1000 becomes 880 and one
                    // of -50 becomes 0.
                    int minX = dragArea.left;
                    int maxX = dragArea.width() - width;
                    int minY = dragArea.top;
                    int maxY = dragArea.height() - height;
                    layoutParams.leftMargin = Math.max(Math.min(rawX - offsetX, maxX), minX);
                    layoutParams.topMargin = Math.max(Math.min(rawY - offsetY, maxY), minY);
                    // Right and bottom margins are zeroed so that only left and top place the
                    // view.
                    layoutParams.rightMargin = 0;
                    layoutParams.bottomMargin = 0;
                    dragView.setLayoutParams(layoutParams);
                    break;
            }
            dragView.invalidate();
            // Returning true, including for DOWN, claims the gesture, so the following MOVE events
            // reach this listener.
            return true;
        }
    }

}
