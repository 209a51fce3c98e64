// Stand-in for the device vendor's camera SDK, which is not served: a timeline of recorded video.
// It shows one hour around the current time, the recorded stretches as bars and the current time as
// a line; dragging moves the time and reports the stretch under it.
package com.tuya.smart.android.camera.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TuyaTimelineView extends View {
    private static final long SPAN_MS = 60 * 60 * 1000L;

    private final Paint clipPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final List<TimeBean> clips = new ArrayList<>();
    private long currentTimeMs = System.currentTimeMillis();
    private boolean notTouch;
    private boolean canQueryData = true;
    private boolean queryNewVideoData;
    private float lastX;
    private OnBarMoveListener onBarMoveListener;
    private OnSelectedTimeListener onSelectedTimeListener;

    public TuyaTimelineView(Context context) {
        this(context, null);
    }

    public TuyaTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(4f);
    }

    public void setOnBarMoveListener(OnBarMoveListener listener) {
        onBarMoveListener = listener;
    }

    public void setOnSelectedTimeListener(OnSelectedTimeListener listener) {
        onSelectedTimeListener = listener;
    }

    public void setNotTouch(boolean notTouch) {
        this.notTouch = notTouch;
    }

    public void setCanQueryData() {
        canQueryData = true;
    }

    public void setQueryNewVideoData(boolean queryNewVideoData) {
        this.queryNewVideoData = queryNewVideoData;
    }

    public void setRecordDataExistTimeClipsList(List<TimeBean> list) {
        clips.clear();
        if (list != null) {
            clips.addAll(list);
        }
        invalidate();
    }

    /** Moves the current time without reporting a move. */
    public void setCurrentTimeInMillisecond(long timeMs) {
        currentTimeMs = timeMs;
        invalidate();
    }

    public void setCurrentTimeConfig(long timeMs) {
        setCurrentTimeInMillisecond(timeMs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        long start = currentTimeMs - SPAN_MS / 2;
        for (TimeBean clip : clips) {
            float left = (clip.getStartTimeInMillisecond() - start) * width / SPAN_MS;
            float right = (clip.getEndTimeInMillisecond() - start) * width / SPAN_MS;
            if (right > 0 && left < width) {
                canvas.drawRect(Math.max(0, left), getHeight() / 3f, Math.min(width, right), getHeight() * 2 / 3f, clipPaint);
            }
        }
        canvas.drawLine(width / 2, 0, width / 2, getHeight(), linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (notTouch || getWidth() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (onBarMoveListener != null) {
                    onBarMoveListener.onBarActionDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                currentTimeMs -= (long) ((event.getX() - lastX) * SPAN_MS / getWidth());
                lastX = event.getX();
                invalidate();
                TimeBean under = clipAt(currentTimeMs);
                if (onBarMoveListener != null) {
                    onBarMoveListener.onBarMove(currentTimeMs / 1000,
                            under == null ? -1 : under.getStartTime(), under == null ? -1 : under.getEndTime());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                TimeBean clip = clipAt(currentTimeMs);
                if (onBarMoveListener != null && canQueryData) {
                    onBarMoveListener.onBarMoveFinish(clip == null ? -1 : clip.getStartTime(),
                            clip == null ? -1 : clip.getEndTime(), currentTimeMs / 1000);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private TimeBean clipAt(long timeMs) {
        for (TimeBean clip : clips) {
            if (timeMs >= clip.getStartTimeInMillisecond() && timeMs <= clip.getEndTimeInMillisecond()) {
                return clip;
            }
        }
        return null;
    }
}
