/*
 * Loads a profile image from a URL as a Bitmap, using an image loader created from the given
 * context. The load runs synchronously inside onExecute, so the interactor is built with the
 * time-consuming task executor.
 */
package com.m800.uikit.call.interactor;

import android.content.Context;
import android.graphics.Bitmap;

import com.m800.uikit.interactor.M800UIKitInteractor;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.M800UIKitImageLoader;

public class LoadUserIconInteractor extends M800UIKitInteractor<Void, String, Void, Bitmap> {
    private M800UIKitImageLoader imageLoader;

    public LoadUserIconInteractor(Context context, ModuleManager moduleManager) {
        super(moduleManager, moduleManager.getExecutorModule().getTimeConsumingTaskExecutor());

        imageLoader = moduleManager.getUtilsModule().createImageLoader(context);
    }

    @Override
    protected Bitmap onExecute(String profileImageUrl) throws Exception {
        // Whatever the loader returns for the URL is passed on unchanged as the result.
        return imageLoader.loadProfileImageBitmapSync(profileImageUrl);
    }
}
