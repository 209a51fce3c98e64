// Stand-in for the device vendor's cloud SDK, which is not served: events of the camera video view; each does nothing unless overridden.
package com.tuya.smart.camera.middleware.widget;

public abstract class AbsVideoViewCallback {
    /** The view's renderer was made; view is what the session draws into. */
    public void onCreated(Object view) {
    }

    public void videoViewClick() {
    }
}
