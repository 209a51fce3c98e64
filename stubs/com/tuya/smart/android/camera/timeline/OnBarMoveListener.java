// Stand-in for the device vendor's cloud SDK, which is not served: drags of the timeline bar.
package com.tuya.smart.android.camera.timeline;

public interface OnBarMoveListener {
    void onBarMove(long time, long startTime, long endTime);

    void onBarMoveFinish(long startTime, long endTime, long currTime);

    void onBarActionDown();
}
