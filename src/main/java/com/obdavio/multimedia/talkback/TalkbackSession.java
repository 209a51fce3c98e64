/*
 * Wraps a PCMRecorder to run a talkback session. Callers set the gain, sample rate, handler,
 * communicator and mute-speaker flag, then call startTalkback or startTalkbackWithBackgroundMode,
 * and later stopTalkback. Each start copies the handler and communicator into the recorder, sizes
 * its chunks from the communicator's raw packet size, picks a voice mode from the mute flag, then
 * starts recording and then streaming. When the mute flag is set and a Context exists, the normal
 * start mutes the speaker and stop unmutes it. In background mode, setAllowAudioStream switches
 * the speaker the opposite way to streaming.
 */
package com.obdavio.multimedia.talkback;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.obdavio.multimedia.audio.PCMRecorder;
import com.obdavio.talkback.TalkbackCommunicator;

public class TalkbackSession {
    private PCMRecorder recorder;
    /**
     * Starts at 1.0 and is pushed to the recorder at construction and on every setAmplitudeGain
     * call.
     */
    private float amplitudeGain = 1.0f;
    /**
     * When true, setSpeakerEnabled is allowed to change system audio and the start methods choose
     * voice mode 1 instead of 7.
     */
    private boolean muteSpeaker;
    private Context context;
    private TalkbackCommunicator talkbackCommunicator;

    private Handler handler;

    public TalkbackSession() {
        // The recorder is built with empty strings, -1 values and null; the handler, communicator
        // and chunk size are handed to it later, in the start methods.
        recorder = new PCMRecorder("", -1, "", -1, null);
        applyAmplitudeGain();
    }

    public TalkbackSession(Context context) {
        this.context = context;
        recorder = new PCMRecorder("", -1, "", -1, null);
        applyAmplitudeGain();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setRecorderSampleRate(int sampleRate) {
        if (recorder != null) {
            recorder.setRecorderSampleRate(sampleRate);
        }
    }

    private void applyAmplitudeGain() {
        recorder.setAmplitudeGain(amplitudeGain);
    }

    private void setSpeakerEnabled(final boolean enable) {
        // Does nothing unless muting was requested and a Context was given, so a session built
        // with the no-argument constructor never touches system audio.
        if (!muteSpeaker || context == null) {
            return;
        }
        Log.d("cin_mmi", "Set speaker enabled? " + enable);
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // From API 23 only the music stream is changed, through adjustStreamVolume; older
            // versions call setStreamMute on both the notification and music streams.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Use this API in Marshmallow or above.
                if (enable) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                } else {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                }
            } else {
                if (enable) {
                    audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                } else {
                    audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
            }
        }
    }

    /**
     * Toggles whether audio stream is pushed to remote device on the fly. THIS ONLY WORKS in Background
     * Talkback service mode.
     *
     * @param allow Set true to allow SDK to push audio stream to camera or false, not.
     * @return always -1.
     */
    public int setAllowAudioStream(final boolean allow) {
        // Acts only once the recorder is in background mode; allowing the stream turns the speaker
        // off and disallowing turns it back on, still subject to the mute flag and Context check.
        if (recorder != null && recorder.isUseBackgroundMode()) {
            setSpeakerEnabled(!allow);
            recorder.setAllowAudioStream(allow);
        }
        return -1;
    }

    public void setAmplitudeGain(float gain) {
        this.amplitudeGain = gain;
        if (recorder != null) {
            recorder.setAmplitudeGain(gain);
        }
    }

    public void setShouldMuteSpeaker(boolean shouldMute) {
        muteSpeaker = shouldMute;
    }

    public void setTalkbackCommunicator(TalkbackCommunicator communicator) {
        this.talkbackCommunicator = communicator;
        // Also set again by each start method, so whatever communicator is current at start time
        // is the one the recorder uses.
        recorder.setTalkbackCommunicator(communicator);
    }

    /**
     * Starts talk back.
     *
     * @return -1 means failed to start, while 0 means success.
     */
    public int startTalkback() {
        if (recorder != null) {
            // Mutes the speaker before the recorder starts capturing; this happens only with the
            // mute flag and a Context.
            setSpeakerEnabled(false);

            recorder.setHandler(handler);
            recorder.setTalkbackCommunicator(talkbackCommunicator);
            // Without a communicator the recorder's chunk size is left as it was.
            if (talkbackCommunicator != null) {
                recorder.setChunkSize(talkbackCommunicator.getRawPacketSize());
            }
            if (muteSpeaker) {
                recorder.setVoiceMode(1);
            } else {
                recorder.setVoiceMode(7);
            }
            // Recording starts before streaming, and stopTalkback stops them in the same order.
            recorder.startRecording();
            recorder.startStreaming();
            return 0;
        }
        return -1;
    }

    /**
     * Starts talk back in background mode.
     *
     * @return -1 means failed to start, while 0 means success.
     */
    public int startTalkbackWithBackgroundMode() {
        if (recorder != null) {
            recorder.setHandler(handler);
            // This class never clears background mode, so setAllowAudioStream keeps working after
            // this start.
            recorder.setUsingBackgroundMode(true);
            recorder.setTalkbackCommunicator(talkbackCommunicator);
            if (talkbackCommunicator != null) {
                recorder.setChunkSize(talkbackCommunicator.getRawPacketSize());
            }

            if (muteSpeaker) {
                recorder.setVoiceMode(1);
            } else {
                recorder.setVoiceMode(7);
            }

            // Start recording and streaming
            recorder.startRecording();
            recorder.startStreaming();
            return 0;
        }
        return -1;
    }

    /**
     * Stops talkback.
     *
     * @return -1 means failed to stop, while 0 means success.
     */
    public int stopTalkback() {
        if (recorder != null) {
            // Unmutes the speaker, again only with the mute flag and a Context, before the
            // recorder stops.
            setSpeakerEnabled(true);
            recorder.stopRecording();
            recorder.stopStreaming();
            return 0;
        }
        return -1;
    }
}
