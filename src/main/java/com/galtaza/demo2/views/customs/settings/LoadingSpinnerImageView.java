/*
 * An image view that shows a fixed cache icon after inflation and spins it in place on demand.
 * startLoading runs an endless rotation only while the view is visible, and stopLoading clears it.
 */
package com.galtaza.demo2.views.customs.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.galtaza.demo2.R;

public class LoadingSpinnerImageView extends AppCompatImageView {

    public LoadingSpinnerImageView(Context context) {
        super(context, null);
    }

    private void startSpinAnimation() {
        // Clearing first makes a repeated startLoading restart a single rotation from 0 degrees.
        clearAnimation();

        // Rotates from 0 to -360 degrees, counterclockwise, around the view's centre (pivot at
        // half width and half height); one turn takes 800 ms and repeats until the animation is
        // cleared.
        Animation objAnim = new RotateAnimation(0, -360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        objAnim.setDuration(800);
        objAnim.setRepeatCount(Animation.INFINITE);
        startAnimation(objAnim);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setImageResource(R.drawable.ic_cached);
    }

    public LoadingSpinnerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public LoadingSpinnerImageView(Context context, @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void startLoading() {
        if (getVisibility() == VISIBLE) {
            startSpinAnimation();
        }
    }

    public void stopLoading() {
        clearAnimation();
    }

}
