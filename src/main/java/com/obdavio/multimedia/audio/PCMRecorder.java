/*
 * Two threads work together through a bounded queue. The recording thread reads fixed-size chunks
 * from an AudioRecord, scales them by the gain, and queues them only while streaming is on. The
 * streaming thread opens the talkback session, polls the queue and hands each chunk to the
 * communicator. The start and stop methods are synchronized, and each new thread first joins the
 * thread that its stop handed over, so two microphone readers or two senders do not overlap. A
 * thread keeps running only while it is still the current recordThread or streamThread, which lets
 * a stopped thread wind down without touching the state of its replacement.
 */
package com.obdavio.multimedia.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.obdavio.multimedia.constant.StreamConstant;
import com.obdavio.talkback.TalkbackCommunicator;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records 16-bit mono PCM from the microphone ({@link #startRecording()}) and streams it to the
 * camera in chunks through a {@link TalkbackCommunicator} ({@link #startStreaming()}). Events go
 * to the handler as StreamConstant messages: MSG_PCM_RECORDER_ERR, MSG_AUDIO_STREAM_HANDSHAKE_
 * SUCCESS/FAILED and MSG_SEND_AUDIO_DATA_TO_SOCKET_FAILED.
 */
public class PCMRecorder {
    private static final String TAG = "PCMRecorder";
    /** Chunks kept while the stream is slower than the microphone: about 2 s at the defaults. */
    private static final int QUEUE_CAPACITY = 32;

    private final String deviceIp;
    private final int devicePort;
    private final String sessionKey;
    private final int streamPort;
    private Handler handler;

    private TalkbackCommunicator talkbackCommunicator;
    private int sampleRate = StreamConstant.AUDIO_SAMPLE_RATE_DEFAULT;
    /**
     * record() reads this for each new chunk, so a change applies from the next chunk on. The
     * AudioRecord buffer, however, is sized only when recording starts.
     */
    private int chunkSize = StreamConstant.TALKBACK_CHUNK_SIZE_DEFAULT;
    private int voiceMode = MediaRecorder.AudioSource.MIC;
    /**
     * The record thread reads this for each chunk while the setters run on other threads.
     */
    private volatile float amplitudeGain = 1.0f;
    private boolean useBackgroundMode;
    private volatile boolean allowAudioStream = true;

    /**
     * Both threads share this queue. It is cleared when recording starts and when a stream ends,
     * so stale audio is not sent in a new session.
     */
    private final LinkedBlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
    private volatile boolean recording;
    private volatile boolean streaming;
    /**
     * The live worker threads. A thread compares itself with these to tell whether it has been
     * stopped or replaced.
     */
    private volatile Thread recordThread;
    private volatile Thread streamThread;
    /**
     * The last stopped threads. The next started thread joins one of these before it opens the
     * microphone or the talkback session.
     */
    private Thread previousRecordThread;
    private Thread previousStreamThread;

    /**
     * The camera address and session are those of a direct talkback connection; with a
     * communicator set they are not used. The handler, which may be null, gets the events.
     */
    public PCMRecorder(String deviceIp, int devicePort, String sessionKey, int streamPort, Handler handler) {
        this.deviceIp = deviceIp;
        this.devicePort = devicePort;
        this.sessionKey = sessionKey;
        this.streamPort = streamPort;
        this.handler = handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setTalkbackCommunicator(TalkbackCommunicator talkbackCommunicator) {
        this.talkbackCommunicator = talkbackCommunicator;
    }

    public void setRecorderSampleRate(int sampleRate) {
        if (sampleRate > 0) {
            this.sampleRate = sampleRate;
        }
    }

    /**
     * Factor applied to each sample before it is sent.
     */
    public void setAmplitudeGain(float amplitudeGain) {
        this.amplitudeGain = amplitudeGain;
    }

    /**
     * Size in bytes of the chunks sent to the communicator.
     */
    public void setChunkSize(int chunkSize) {
        if (chunkSize > 0) {
            this.chunkSize = chunkSize;
        }
    }

    /**
     * The MediaRecorder.AudioSource to record from, e.g. 1 (MIC) or 7 (VOICE_COMMUNICATION, with
     * echo cancelling).
     */
    public void setVoiceMode(int voiceMode) {
        this.voiceMode = voiceMode;
    }

    public boolean isUseBackgroundMode() {
        return useBackgroundMode;
    }

    public void setUsingBackgroundMode(boolean useBackgroundMode) {
        this.useBackgroundMode = useBackgroundMode;
    }

    /**
     * In background mode: whether recorded audio is pushed to the camera (TRUE) or dropped.
     */
    public void setAllowAudioStream(boolean allowAudioStream) {
        this.allowAudioStream = allowAudioStream;
    }

    //====================== recording ======================//

    public synchronized void startRecording() {
        // A second start while recording does nothing. After stopRecording, a new thread is
        // started.
        if (recording) {
            return;
        }
        recording = true;
        chunks.clear();
        // Captured before the new thread is made, so the join waits on the thread that
        // stopRecording handed over.
        final Thread previous = previousRecordThread;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        // An interrupt here means stopRecording already ran, so this thread exits
                        // without recording.
                        return;
                    }
                }
                record();
            }
        }, "PCMRecorder");
        recordThread.start();
    }

    public synchronized void stopRecording() {
        recording = false;
        if (recordThread != null) {
            // The interrupt breaks the join of a thread still waiting. A thread already recording
            // sees the cleared flag and the null recordThread at its next isRecordingThread check.
            recordThread.interrupt();
            previousRecordThread = recordThread;
            recordThread = null;
        }
    }

    private void record() {
        // A zero or negative minimum means the rate or format is not supported, which is handled
        // as a failure below.
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        try {
            if (minBufferSize <= 0) {
                throw new IllegalArgumentException("Unsupported sample rate " + sampleRate);
            }
            audioRecord = new AudioRecord(voiceMode, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, chunkSize) * 2);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("Audio record not initialized");
            }
            audioRecord.startRecording();
            Log.d(TAG, "Recording started, sample rate " + sampleRate + ", source " + voiceMode + ", chunk " + chunkSize);

            while (isRecordingThread()) {
                // A new array for each chunk, because an offered array goes to the stream thread.
                byte[] chunk = new byte[chunkSize];
                int read = 0;
                // read may return fewer bytes than asked, so this loop fills the whole chunk. A
                // stop during the fill leaves a partial chunk, which the break below discards.
                while (isRecordingThread() && read < chunk.length) {
                    int n = audioRecord.read(chunk, read, chunk.length - read);
                    // A negative value is an AudioRecord error code. A read of zero bytes just
                    // loops again.
                    if (n < 0) {
                        throw new IllegalStateException("Audio record read error " + n);
                    }
                    read += n;
                }
                if (!isRecordingThread()) {
                    break;
                }
                // In background mode a chunk also needs allowAudioStream to be queued. Otherwise
                // audio is read and dropped while the microphone keeps running.
                if (streaming && (!useBackgroundMode || allowAudioStream)) {
                    applyGain(chunk, amplitudeGain);
                    if (!chunks.offer(chunk)) {
                        // The stream is too slow: drop the oldest audio.
                        chunks.poll();
                        chunks.offer(chunk);
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Recording failed: " + e);
            // Clears the flag only if this thread is still the current one, so a failing old
            // thread does not stop a newer recording.
            clearRecording();
            sendMessage(StreamConstant.MSG_PCM_RECORDER_ERR);
        } finally {
            if (audioRecord != null) {
                try {
                    // stop throws if recording never started, for example after the initialization
                    // check failed. release still runs after it.
                    audioRecord.stop();
                } catch (IllegalStateException ignore) {
                }
                audioRecord.release();
            }
            Log.d(TAG, "Recording stopped");
        }
    }

    private boolean isRecordingThread() {
        // The flag covers stopRecording and errors. The identity check covers a stop followed by a
        // quick restart that sets the flag again for a different thread.
        return recording && recordThread == Thread.currentThread();
    }

    private synchronized void clearRecording() {
        if (recordThread == Thread.currentThread()) {
            recording = false;
        }
    }

    private synchronized void clearStreaming() {
        if (streamThread == Thread.currentThread()) {
            streaming = false;
        }
    }

    /**
     * Scales each little-endian 16-bit sample by the gain, clipped to the sample range.
     */
    static void applyGain(byte[] data, float gain) {
        // A gain of exactly 1 leaves the data untouched.
        if (gain == 1.0f) {
            return;
        }
        // A trailing odd byte is left unchanged.
        for (int i = 0; i + 1 < data.length; i += 2) {
            // Builds the little-endian sample as a signed short, scales it in float and truncates
            // toward zero. For example, gain 2.0 on bytes 0x00 0x50 (20480) gives 40960, which is
            // clipped to 32767.
            int sample = (int) ((short) ((data[i] & 0xff) | (data[i + 1] << 8)) * gain);
            if (sample > Short.MAX_VALUE) {
                sample = Short.MAX_VALUE;
            } else if (sample < Short.MIN_VALUE) {
                sample = Short.MIN_VALUE;
            }
            data[i] = (byte) sample;
            data[i + 1] = (byte) (sample >> 8);
        }
    }

    //====================== streaming ======================//

    public synchronized void startStreaming() {
        if (streaming) {
            return;
        }
        // Read once under the lock, so the stream thread keeps this communicator even if
        // setTalkbackCommunicator is called later.
        final TalkbackCommunicator communicator = talkbackCommunicator;
        if (communicator == null) {
            Log.e(TAG, "No talkback communicator, can't stream");
            // A missing communicator is reported as a failed handshake, and streaming stays off.
            sendMessage(StreamConstant.MSG_AUDIO_STREAM_HANDSHAKE_FAILED);
            return;
        }
        streaming = true;
        final Thread previous = previousStreamThread;
        streamThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                stream(communicator);
            }
        }, "PCMRecorderStream");
        streamThread.start();
    }

    public synchronized void stopStreaming() {
        streaming = false;
        if (streamThread != null) {
            streamThread.interrupt();
            previousStreamThread = streamThread;
            streamThread = null;
        }
    }

    private void stream(TalkbackCommunicator communicator) {
        // The handshake runs on the stream thread, so the caller is not blocked. On failure, the
        // flag is cleared only if this thread is still current.
        if (!communicator.startTalkback()) {
            Log.e(TAG, "Start talkback failed");
            clearStreaming();
            sendMessage(StreamConstant.MSG_AUDIO_STREAM_HANDSHAKE_FAILED);
            return;
        }
        sendMessage(StreamConstant.MSG_AUDIO_STREAM_HANDSHAKE_SUCCESS);

        try {
            while (streaming && streamThread == Thread.currentThread()) {
                // The 200 ms timeout lets the loop notice a stop even when no audio arrives.
                byte[] chunk = chunks.poll(200, TimeUnit.MILLISECONDS);
                // A chunk taken while the communicator is not ready is dropped, not requeued.
                if (chunk == null || !communicator.isReady()) {
                    continue;
                }
                int sent;
                try {
                    sent = communicator.sendTalkbackData(chunk, 0, chunk.length);
                } catch (IOException e) {
                    Log.e(TAG, "Send talkback data failed: " + e);
                    sent = -1;
                }
                // An IOException and a negative return are treated alike: the failure is reported
                // once and the stream ends.
                if (sent < 0) {
                    sendMessage(StreamConstant.MSG_SEND_AUDIO_DATA_TO_SOCKET_FAILED);
                    break;
                }
            }
        } catch (InterruptedException ignore) {
        } finally {
            // Runs on every exit after a successful handshake, whether by stop, interrupt or send
            // failure. It empties the queue and closes the talkback session.
            clearStreaming();
            chunks.clear();
            communicator.stopTalkback();
        }
    }

    private void sendMessage(int what) {
        // Read once into a local, so the check and the send use the same handler even if
        // setHandler runs concurrently.
        Handler h = handler;
        if (h != null) {
            h.sendMessage(h.obtainMessage(what));
        }
    }

    @Override
    public String toString() {
        // Shows only whether a session key is present, not its value.
        return "PCMRecorder{device " + deviceIp + ":" + devicePort + ", stream port " + streamPort
                + ", session key set " + (sessionKey != null && !sessionKey.isEmpty()) + "}";
    }
}
