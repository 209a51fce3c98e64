// Stand-in for the device vendor's camera SDK, which is not served: facts of one decoded video frame.
package com.tuya.smart.camera.camerasdk.bean;

public class TuyaVideoFrameInfo {
    public int width;
    public int height;
    public long timestamp;
}
