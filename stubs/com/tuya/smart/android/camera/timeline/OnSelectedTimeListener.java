// Stand-in for the device vendor's cloud SDK, which is not served: a time range picked on the timeline.
package com.tuya.smart.android.camera.timeline;

public interface OnSelectedTimeListener {
    void onDragging(long selectStartTime, long selectEndTime);
}
