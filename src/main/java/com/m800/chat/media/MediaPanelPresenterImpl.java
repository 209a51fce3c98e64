/*
 * Builds outgoing chat messages of several kinds and sends them to one room through the M800 SDK.
 * Each public send method only assembles a content object and passes it to sendMessage.
 * sendMessage runs the blocking SDK call on the IO scheduler and delivers the result to the view
 * on the main thread. Every pending send is held in a CompositeSubscription that onCreate creates
 * and onDestroy unsubscribes. So onCreate must run before any send, and results that arrive after
 * onDestroy no longer reach the view.
 */
package com.m800.chat.media;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.m800.chat.utils.FileFactory;
import com.m800.chat.utils.MediaUtils;
import com.m800.sdk.M800SDK;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.M800MessageLocation;
import com.elvavo.chat.outgoing.M800MessageContent;
import com.elvavo.chat.outgoing.ephemeral.M800EphemeralContent;
import com.elvavo.chat.outgoing.file.M800FileContent;
import com.elvavo.chat.outgoing.file.M800FileSource;
import com.elvavo.chat.outgoing.file.M800UriSource;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class MediaPanelPresenterImpl implements MediaPanelPresenter {

    private MediaPanelPresenter.View view;
    private CompositeSubscription subscriptions;
    private FileFactory fileFactory;
    private MediaUtils mediaUtils;
    private String roomId;

    MediaPanelPresenterImpl(@NonNull View view, String roomId) {
        // The package-visible constructor supplies default helpers; the private one takes them as
        // arguments.
        this(view, roomId, new FileFactory(), new MediaUtils());
    }

    private MediaPanelPresenterImpl(@NonNull View view, String roomId, FileFactory fileFactory, MediaUtils mediaUtils) {
        this.view = view;
        this.roomId = roomId;
        this.fileFactory = fileFactory;
        this.mediaUtils = mediaUtils;
    }

    // region == MediaPanelPresenter

    @Override
    public File createTemporaryImageFile() {
        return fileFactory.createTemporaryImageFile();
    }

    @Override
    public void sendLocation(LatLng latLng) {
        M800MessageLocation location = new M800MessageLocation(latLng.latitude, latLng.longitude);

        M800MessageContent content = new M800MessageContent.Builder()
                .setLocation(location)
                .build();

        sendMessage(content);
    }

    @Override
    public void sendImage(Context context, File file) {
        // The image file is also added to the device gallery before it is sent.
        mediaUtils.addImageToGallery(context, Uri.fromFile(file));

        M800MessageContent content = new M800FileContent.Builder()
                .setFileSource(new M800FileSource(file))
                .build();

        sendMessage(content);
    }

    @Override
    public void sendFile(Context context, Uri uri) {
        M800MessageContent.ContentBuilderBase<?, ?> contentBuilder = new M800FileContent.Builder()
                .setFileSource(new M800UriSource(context, uri))
                .setShouldProcessFile(true);

        M800MessageContent content = contentBuilder.build();

        sendMessage(content);
    }

    @Override
    public void sendEphemeralImage(Context context, Uri uri) {

        M800EphemeralContent content = new M800EphemeralContent.Builder()
                .setImageSource(new M800UriSource(context, uri))
                .setTTL(10)
                .build();

        sendMessage(content);
    }

    @Override
    public void onCreate() {
        // Create Subscription
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    // endregion

    private void sendMessage(final M800MessageContent content) {
        // fromCallable defers the SDK call until subscription, so it runs on the io() thread
        // chosen below and not on the caller's thread.
        Observable<M800ChatRoomError> observable = Observable.fromCallable(new Callable<M800ChatRoomError>() {
            @Override
            public M800ChatRoomError call() {
                return M800SDK.getInstance().getChatMessageManager().sendMessage(roomId, content);
            }
        });

        Subscription subscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<M800ChatRoomError>() {
                    @Override
                    public void call(M800ChatRoomError error) {
                        // Any result other than NO_ERROR, and any exception thrown by the call,
                        // reaches the view as BAD_REQUEST, not as the SDK's own error value.
                        if (error == M800ChatRoomError.NO_ERROR) {
                            view.onSendMediaSuccess();
                        } else {
                            view.onSendMediaFailed(M800ChatRoomError.BAD_REQUEST);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.onSendMediaFailed(M800ChatRoomError.BAD_REQUEST);
                    }
                });

        // Tracking the subscription lets onDestroy stop callbacks into a view that is going away.
        // If onCreate has not yet run, subscriptions is still null here.
        subscriptions.add(subscription);
    }
}
