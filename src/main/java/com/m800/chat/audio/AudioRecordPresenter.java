/*
 * Runs audio recording for one chat room and sends the recorded file as a file message through the
 * SDK chat message manager. Starting the recorder blocks, so it runs on an io thread and the
 * result comes back to the view on the main thread. Stopping, sending and cancelling run on the
 * caller's thread. onDestroy sets the destroyed flag and drops the subscriptions, so a start that
 * finishes late stops its own recorder instead of reaching the view.
 */
package com.m800.chat.audio;

import android.util.Log;

import com.m800.media.AudioRecorder;
import com.m800.sdk.M800SDK;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.M800ChatRoomError;
import com.elvavo.chat.outgoing.file.M800FileContent;
import com.elvavo.chat.outgoing.file.M800FileSource;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class AudioRecordPresenter implements AudioPanelPresenter
{

    private final static String TAG = "a";

    private View view;
    private String roomId;
    private CompositeSubscription subscriptions;
    /**
     * Written on the main thread by onDestroy and read on the io thread in startRecording, which
     * is why it is volatile.
     */
    private volatile boolean destroyed;

    AudioRecordPresenter(View view, String roomId)
    {
        this.view = view;
        this.roomId = roomId;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void onCreate()
    {
    }

    @Override
    public void startRecording()
    {
        Subscription s = Observable
                .fromCallable(new Callable<Boolean>()
                {
                    @Override
                    public Boolean call() throws Exception
                    {
                        Boolean started = AudioRecorder.startRecorderSynchronous();
                        // If the presenter was destroyed while the recorder was starting, the
                        // recorder is stopped and its file deleted at once. The result is still
                        // returned, but its subscriber has already been unsubscribed.
                        if (destroyed)
                        {
                            cancelRecording();
                        }
                        return started;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>()
                {
                    @Override
                    public void call(Boolean started)
                    {
                        if (started)
                        {
                            view.onAudioRecordingStart();
                        }
                        else
                        {
                            view.onAudioRecordingFailed();
                        }
                    }
                });
        subscriptions.add(s);
    }

    @Override
    public void stopAndSend()
    {
        // A null result is reported as a recording failure and nothing is sent.
        AudioRecorder.AudioRecordResult result = AudioRecorder.stopRecorder();

        if (result == null)
        {
            view.onAudioRecordingFailed();
            return;
        }
        IM800ChatMessageManager chatMessageManager = M800SDK.getInstance().getChatMessageManager();

        M800ChatRoomError errorCode = chatMessageManager.sendMessage(roomId, new M800FileContent.Builder()
                .setFileSource(new M800FileSource(result.audioFilePath))
                .build());
        // Only INVALID_PARAMETER is reported as a failure; any other returned code reaches the
        // view as success.
        if (errorCode != M800ChatRoomError.INVALID_PARAMETER)
        {
            view.onSendAudioSuccess();
        }
        else
        {
            view.onSendAudioFailed(errorCode);
        }
    }

    @Override
    public void cancelRecording()
    {
        // Stops the recorder and deletes the file it wrote; when no result comes back there is
        // nothing to delete.
        AudioRecorder.AudioRecordResult result = AudioRecorder.stopRecorder();

        if (result != null)
        {
            File audioFile = new File(result.audioFilePath);
            if (audioFile.delete())
            {
                Log.i(TAG, "<resetRecorder> Audio file deleted.");
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Set before unsubscribing, so a start still blocking on the io thread cancels itself.
        destroyed = true;
        subscriptions.unsubscribe();
        cancelRecording();
    }
}
