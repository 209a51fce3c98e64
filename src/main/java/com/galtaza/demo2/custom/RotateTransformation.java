/*
 * Glide transformation that rotates the full source bitmap by the angle given at construction.
 */
package com.galtaza.demo2.custom;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {
    private float angle;

    public RotateTransformation(float angle) {
        this.angle = angle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // outWidth and outHeight are only logged, so a 100x50 source at 90 degrees comes back
        // 50x100 whatever size was requested.
        Log.d("mbp","Out width: "+outWidth+", out height: "+outHeight);
        // Takes the whole source bitmap, then rotates it
        // with filtering for smoother edges.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Angle 90 gives the key text rotate90.0, so each angle is cached apart from the others.
        messageDigest.update(("rotate" + angle).getBytes());
    }
}
