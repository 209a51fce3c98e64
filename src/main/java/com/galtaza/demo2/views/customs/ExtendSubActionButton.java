/*
 * Extends the library's SubActionButton so that a touch released more than 5 pixels from where it
 * went down, on both axes, counts as a finished rotation and calls the registered OnRotateEvent.
 * Every event is logged and then passed to the superclass, so the button's normal touch handling
 * still runs. The nested Builder collects the constructor arguments, defaulting to a square of the
 * sub_action_button_size dimension at the top-left with theme 0, and build passes them on
 * unchanged.
 */
package com.galtaza.demo2.views.customs;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galtaza.demo2.R;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

/**
 * Custom SubActionButton that able to detect if finish scrolling around Menu.
 *
 * @see SubActionButton
 */
public class ExtendSubActionButton extends SubActionButton {

    /**
     * The position of the last ACTION_DOWN in the view's own coordinates, compared with the
     * ACTION_UP position.
     */
    private float downX;
    private float downY;

    /**
     * Optional; when it is null, a finished rotation is detected but not reported.
     */
    private OnRotateEvent rotateEvent;

    public ExtendSubActionButton(Activity activity, FrameLayout.LayoutParams layoutParams, int theme, Drawable backgroundDrawable, View contentView, FrameLayout.LayoutParams contentParams) {
        super(activity, layoutParams, theme, backgroundDrawable, contentView, contentParams);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("event", "x: " + event.getX() + " y: " +  event.getY());

        // Only the plain down and up actions are examined; every other action goes straight to the
        // superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("event", "ACTION_DOWN");
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                Log.e("event", "ACTION_UP");


                // Both axes must move more than 5 pixels: a press at (10,10) released at (20,12)
                // moves 10 and 2 and fires nothing, while a release at (20,20) fires the event. A
                // purely horizontal or vertical drag never counts.
                if (Math.abs(event.getX() - downX) > 5.00f && Math.abs(event.getY() - downY) > 5.00f) {
                    // moved far enough on both axes: treat as a finished rotation
                    if (this.rotateEvent != null) {
                        this.rotateEvent.onRotateFinished();
                    }
                }
                break;
            default:
                break;
        }



        // The return value comes from the superclass, so this override only observes the touch and
        // does not consume it.
        return super.onTouchEvent(event);
    }

    public void setRotateEvent(OnRotateEvent rotateEvent) {
        this.rotateEvent = rotateEvent;
    }

    public interface OnRotateEvent {
        void onRotateFinished();
    }

    public static class Builder {
        private FrameLayout.LayoutParams layoutParams;
        private int theme;
        private Drawable backgroundDrawable;
        private View contentView;
        private FrameLayout.LayoutParams contentLayoutParams;
        private Activity activity;

        /**
         * The activity supplies the resources for the default size and is later passed to the
         * button.
         */
        public Builder(Activity activity) {
            this.activity = activity;
            final int size = activity.getResources().getDimensionPixelSize(R.dimen.sub_action_button_size);
            // The default size is square, with width and height both taken from the dimension
            // resource, anchored at the top-left.
            setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
            // default theme
            setTheme(0);
        }

        public ExtendSubActionButton.Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public ExtendSubActionButton.Builder setLayoutParams(FrameLayout.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        public ExtendSubActionButton.Builder setBackgroundDrawable(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public ExtendSubActionButton.Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * contentLayoutParams stays null unless the two-argument setContentView was used, and it
         * is passed on as given.
         */
        public ExtendSubActionButton build() {
            return new ExtendSubActionButton(this.activity, this.layoutParams, this.theme, this.backgroundDrawable, this.contentView, this.contentLayoutParams);
        }

        /**
         * Sets the content view and its layout parameters together.
         */
        public ExtendSubActionButton.Builder setContentView(View contentView, FrameLayout.LayoutParams contentLayoutParams) {
            this.contentView = contentView;
            this.contentLayoutParams = contentLayoutParams;
            return this;
        }
    }

}
