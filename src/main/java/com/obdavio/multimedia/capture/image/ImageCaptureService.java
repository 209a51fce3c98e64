/*
 * Bound Android service that turns an image source's packet into a Bitmap. Clients get the
 * instance through the binder and call captureImage. That call starts one shared decoder on first
 * use and asks the source for a packet. It wraps the caller's callback so that a source failure, a
 * decode failure and a decode success each end in the matching capture callback. The decoder lives
 * until the service is destroyed, when it is shut down.
 */
package com.obdavio.multimedia.capture.image;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

public class ImageCaptureService extends Service {
    private ImageDecoder decoder;


    public class ImageCaptureServiceBinder extends Binder {
        public ImageCaptureService getService() {
            return ImageCaptureService.this;
        }
    }

    private final ImageCaptureServiceBinder binder = new ImageCaptureServiceBinder();

    /**
     * Synchronized so that concurrent first calls create and start only one decoder. The decode
     * itself runs on the decoder's executor, so its outcome arrives after submission.
     */
    public synchronized void captureImage(ImageSource imgSrc, final ImageCaptureCallback captureCallback) {
        if (decoder == null) {
            decoder = new ImageDecoder();
            decoder.start();
        }
        imgSrc.getImage(new ImageSourceDataCallback() {
            @Override
            public void onGetImageFail() {
                Log.d("ImageCaptureModule", "Get image fail");
                if (captureCallback != null) {
                    captureCallback.onImageCaptureFail();
                }
            }

            @Override
            public void onGetImageSuccess(ImagePacket packet) {
                Log.d("ImageCaptureModule", "Get image success, decode it");
                ImageDecodeRequest request = new ImageDecodeRequest();
                request.setPacket(packet);
                request.setDecodeListener(new ImageDecodeListener() {
                    @Override
                    public void onImageDecodeFail() {
                        Log.d("ImageCaptureModule", "Decode image fail");
                        if (captureCallback != null) {
                            captureCallback.onImageCaptureFail();
                        }
                    }

                    @Override
                    public void onImageDecodeSuccess(Bitmap bitmap) {
                        Log.d("ImageCaptureModule", "Decode image success");
                        if (captureCallback != null) {
                            captureCallback.onImageCaptureSuccess(bitmap);
                        }
                    }
                });

                // Queued on the decoder's single worker thread, so captures decode one at a time
                // in submission order.
                decoder.submitRequest(request);
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("ImageCaptureModule", "Image capture service on bind");
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ImageCaptureModule", "Image capture service on start");
        // START_STICKY asks the system to recreate the service if it is killed after being
        // started.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ImageCaptureModule", "Image capture service on create");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no capture ever ran, since the decoder is created only on the first capture.
        if (decoder != null) {
            decoder.shutdown();
        }
    }
}
