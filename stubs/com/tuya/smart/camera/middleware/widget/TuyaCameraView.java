// Stand-in for the device vendor's camera SDK, which is not served: the view a camera session draws
// into. It holds one render view, made by createVideoView, that it scales and reports clicks on.
package com.tuya.smart.camera.middleware.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class TuyaCameraView extends FrameLayout {
    private AbsVideoViewCallback callback;
    private View renderView;

    public TuyaCameraView(Context context) {
        super(context);
    }

    public TuyaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TuyaCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewCallback(AbsVideoViewCallback callback) {
        this.callback = callback;
    }

    /** Makes the render view (one per session kind) and hands it to the callback's onCreated. */
    public void createVideoView(int p2pType) {
        if (renderView != null) {
            removeView(renderView);
        }
        renderView = new View(getContext());
        renderView.setBackgroundColor(Color.BLACK);
        renderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.videoViewClick();
                }
            }
        });
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.onCreated(renderView);
        }
    }

    /** The render view, or null before createVideoView. */
    public Object createdView() {
        return renderView;
    }

    public void setMonitorFullScale() {
        setExactScaleFactor(1.0f);
    }

    public void setExactScaleFactor(float scale) {
        if (renderView != null) {
            renderView.setScaleX(scale);
            renderView.setScaleY(scale);
        }
    }

    public void onResume() {
        if (renderView != null) {
            renderView.setVisibility(VISIBLE);
        }
    }

    public void onPause() {
        if (renderView != null) {
            renderView.setVisibility(INVISIBLE);
        }
    }
}
