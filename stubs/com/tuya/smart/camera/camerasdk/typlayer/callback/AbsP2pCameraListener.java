// Stand-in for the device vendor's camera SDK, which is not served: media a camera session delivers; each event does nothing unless overridden.
package com.tuya.smart.camera.camerasdk.typlayer.callback;

import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;

import java.nio.ByteBuffer;

public abstract class AbsP2pCameraListener implements OnP2PCameraListener {
    @Override
    public void receiveFrameDataForMediaCodec(int sessionId, byte[] frame, int width, int height, byte[] info,
                                              boolean keyFrame, int codec) {
    }

    @Override
    public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v,
                                      TuyaVideoFrameInfo videoInfo, Object camera) {
    }

    @Override
    public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width,
                                      int height, int rawWidth, int rotate, long timestamp, long ntpTimestamp,
                                      long userData, Object camera) {
    }

    @Override
    public void onReceiveAudioBufferData(int sessionId, int sampleRate, int channels, long timestamp,
                                         long progress, long duration) {
    }

    @Override
    public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate) {
    }

    @Override
    public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {
    }
}
