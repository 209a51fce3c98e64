/*
 * Creates a fresh Android picture-in-picture params builder for callers to configure and build.
 */
package com.galtaza.demo2.activities.main;

import android.app.PictureInPictureParams;

public abstract class PipParamsBuilders {

    public static PictureInPictureParams.Builder newPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
