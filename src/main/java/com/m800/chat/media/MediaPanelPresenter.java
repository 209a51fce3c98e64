/*
 * Contract between the media panel and its presenter: the view asks for a location, image, file or
 * ephemeral image to be sent, and the presenter reports each outcome through View. onCreate comes
 * before any send, and onDestroy ends pending ones.
 */
package com.m800.chat.media;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.m800.sdk.chat.M800ChatRoomError;

import java.io.File;

interface MediaPanelPresenter {

    File createTemporaryImageFile();
    void sendLocation(LatLng latLng);
    void sendImage(Context context, File file);
    void sendFile(Context context, Uri uri);
    void sendEphemeralImage(Context context, Uri uri);

    void onCreate();
    void onDestroy();

    interface View {
        void onSendMediaSuccess();
        void onSendMediaFailed(@NonNull M800ChatRoomError error);
    }

}
