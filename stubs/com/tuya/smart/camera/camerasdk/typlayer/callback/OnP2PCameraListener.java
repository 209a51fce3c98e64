// Stand-in for the device vendor's camera SDK, which is not served: media a camera session delivers.
package com.tuya.smart.camera.camerasdk.typlayer.callback;

import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;

import java.nio.ByteBuffer;

public interface OnP2PCameraListener {
    void receiveFrameDataForMediaCodec(int sessionId, byte[] frame, int width, int height, byte[] info,
                                       boolean keyFrame, int codec);

    void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v,
                               TuyaVideoFrameInfo videoInfo, Object camera);

    /** A decoded frame with its layout; timestamp is in seconds. */
    void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height,
                               int rawWidth, int rotate, long timestamp, long ntpTimestamp, long userData,
                               Object camera);

    void onReceiveAudioBufferData(int sessionId, int sampleRate, int channels, long timestamp,
                                  long progress, long duration);

    /** The phone's microphone audio after echo cancelling, to be sent to the camera. */
    void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate);

    void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus);
}
