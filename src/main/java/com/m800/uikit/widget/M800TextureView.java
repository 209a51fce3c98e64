/*
 * TextureView that scales its content once so that a video of the given size fills the view with
 * its aspect ratio kept, cropping whatever overflows. The scale is pivoted on the view center, so
 * the crop is split equally between both sides. It reads the view's current width and height, so
 * it is meant to be called once the view has been laid out.
 */
package com.m800.uikit.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

public class M800TextureView extends TextureView {

    public M800TextureView(Context context) {
        super(context);
    }

    public M800TextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public M800TextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set on the first call with positive dimensions; later calls, even with a different video
     * size, leave the transform as it is.
     */
    private boolean transformApplied;

    public void updateTextureViewSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0 && !transformApplied) {
            transformApplied = true;
            // calculate aspect ratios
            final float viewWidth = getWidth();
            final float viewHeight = getHeight();
            final float videoAspect = (float) videoWidth / videoHeight;

            float scaleX = 1.0f;
            float scaleY;

            // scale one axis up so the video fills the view, cropping the overflow
            if (viewWidth / viewHeight > videoAspect) {
                // Example: a 1920x1080 view with a 640x480 video gives 1.78 > 1.33, so scaleY =
                // 1920 / 1.33 / 1080 ≈ 1.33 and the width fills exactly.
                scaleY = viewWidth / videoAspect / viewHeight;
            } else {
                // Example: a 1080x1920 view with a 1920x1080 video gives 0.56, which is not above
                // 1.78, so scaleX = 1.78 * 1920 / 1080 ≈ 3.16 and the height fills exactly.
                scaleX = videoAspect * viewHeight / viewWidth;
                scaleY = 1.0f;
            }

            final int pivotPointX = (int) (viewWidth / 2);
            final int pivotPointY = (int) (viewHeight / 2);

            final Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY, pivotPointX, pivotPointY);

            setTransform(matrix);
        }
    }
}
