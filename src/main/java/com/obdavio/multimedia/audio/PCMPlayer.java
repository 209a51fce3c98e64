/*
 * Writers copy decoded PCM into a queue guarded by one lock, and the player thread drains it. For
 * each chunk the thread builds an AudioTrack if needed, mutes or amplifies the audio, writes it
 * out, and then reports the chunk's time stamp. The chunk queue and the byte count are shared
 * under the lock. The running, paused and trackSettingsChanged flags are volatile and are read
 * without it. Nothing plays until run() is on a thread; stop() ends that thread, which then
 * releases the track and any dump file.
 */
package com.obdavio.multimedia.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * Plays 16-bit PCM audio through an AudioTrack on its own thread ({@link #run()}). Decoders write
 * the audio with {@link #writePCM} or {@link #writePCMWithPTS}; with a time stamp, the player
 * reports it to its {@link AudioClockCallback} once the audio is handed to the output.
 * <p>
 * A player for live streams keeps at most 0.5 s buffered and drops the oldest audio beyond
 * that; a player for playback keeps up to 2 s, and its writers check {@link #isBuffFull()}.
 */
public class PCMPlayer implements Runnable {
    private static final String TAG = "PCMPlayer";
    private static final int BYTES_PER_SAMPLE = 2;
    private static final float LIVE_BUFFER_SEC = 0.5f;
    private static final float PLAYBACK_BUFFER_SEC = 2f;
    private static final int AMPLIFY_GAIN = 2;

    /**
     * One queued piece of audio; hasPts tells a writePCMWithPTS chunk from a writePCM one, since a
     * pts of 0 may be a real time stamp.
     */
    private static class Chunk {
        final byte[] data;
        final double pts;
        final boolean hasPts;

        Chunk(byte[] data, double pts, boolean hasPts) {
            this.data = data;
            this.pts = pts;
            this.hasPts = hasPts;
        }
    }

    private final ArrayDeque<Chunk> chunks = new ArrayDeque<>();
    private final Object lock = new Object();
    /**
     * Sum of the lengths of the queued chunks; it drops as soon as the player thread takes a
     * chunk, so audio inside the AudioTrack is not counted.
     */
    private long bufferedBytes;

    private final int channelConfig;
    private final boolean forPlayback;
    private int sampleRate;
    private int streamType = AudioManager.STREAM_MUSIC;
    private boolean audioEnabled = true;
    private boolean amplifyEnabled;
    private boolean writeAudioToFile;
    private AudioClockCallback audioClockCallback;

    private volatile boolean running = true;
    private volatile boolean paused;
    private volatile boolean trackSettingsChanged;
    private AudioTrack audioTrack;
    private FileOutputStream audioFile;

    /**
     * @param sampleRate  in Hz
     * @param channel     1 or 2 channels, or an AudioFormat.CHANNEL_OUT_... mask
     * @param forPlayback TRUE for playback of a recorded stream, FALSE for a live stream
     */
    public PCMPlayer(int sampleRate, int channel, boolean forPlayback) {
        this.sampleRate = sampleRate;
        if (channel == 1) {
            this.channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channel == 2) {
            this.channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            // Any value other than 1 or 2 is taken as a channel mask as it stands.
            this.channelConfig = channel;
        }
        this.forPlayback = forPlayback;
    }

    //====================== writers ======================//

    public void writePCM(byte[] buff, int length) {
        write(buff, length, 0, false);
    }

    public void writePCMWithPTS(byte[] buff, int length, double pts) {
        write(buff, length, pts, true);
    }

    private void write(byte[] buff, int length, double pts, boolean hasPts) {
        if (buff == null || length <= 0) {
            return;
        }
        length = Math.min(length, buff.length);
        // Copies the data so callers can reuse their buffer, and so that amplify can change the
        // copy in place.
        byte[] copy = new byte[length];
        System.arraycopy(buff, 0, copy, 0, length);
        synchronized (lock) {
            chunks.addLast(new Chunk(copy, pts, hasPts));
            bufferedBytes += length;
            if (!forPlayback) {
                // Live: keep the latency low by dropping the oldest audio.
                long capacity = getBufferCapacity();
                // Drops the oldest chunks but always keeps the newest. With a capacity of 8000 and
                // 7000 bytes queued, a 3000 byte write gives 10000, so old chunks go until 8000 or
                // less remain.
                while (bufferedBytes > capacity && chunks.size() > 1) {
                    bufferedBytes -= chunks.removeFirst().data.length;
                }
            }
            // Wakes the player thread out of its wait in run.
            lock.notifyAll();
        }
    }

    /**
     * @return 1 if the buffer holds its capacity or more, 0 otherwise
     */
    public int isBuffFull() {
        synchronized (lock) {
            return bufferedBytes >= getBufferCapacity() ? 1 : 0;
        }
    }

    /**
     * Bytes written and not yet played.
     */
    public long unReadData() {
        synchronized (lock) {
            return bufferedBytes;
        }
    }

    /**
     * Any config other than mono counts as two channels. For 8000 Hz mono live, 8000*1*2*0.5 =
     * 8000 bytes; for 16000 Hz stereo playback, 16000*2*2*2 = 128000 bytes.
     */
    private long getBufferCapacity() {
        int channels = channelConfig == AudioFormat.CHANNEL_OUT_MONO ? 1 : 2;
        float seconds = forPlayback ? PLAYBACK_BUFFER_SEC : LIVE_BUFFER_SEC;
        return (long) (sampleRate * channels * BYTES_PER_SAMPLE * seconds);
    }

    //====================== control ======================//

    public void flush() {
        synchronized (lock) {
            chunks.clear();
            bufferedBytes = 0;
        }
        // Reads the field once, because the player thread can set it to null in releaseTrack; the
        // check and the call then use the same object.
        AudioTrack track = audioTrack;
        if (track != null) {
            try {
                track.flush();
            } catch (IllegalStateException ignore) {
            }
        }
    }

    public void pause() {
        paused = true;
        AudioTrack track = audioTrack;
        if (track != null) {
            try {
                track.pause();
            } catch (IllegalStateException ignore) {
            }
        }
    }

    public void resume() {
        paused = false;
        AudioTrack track = audioTrack;
        if (track != null) {
            try {
                track.play();
            } catch (IllegalStateException ignore) {
            }
        }
        synchronized (lock) {
            // Wakes the player thread at once instead of after its 100 ms wait.
            lock.notifyAll();
        }
    }

    /**
     * Ends {@link #run()}; the thread releases the output when it leaves.
     */
    public void stop() {
        running = false;
        synchronized (lock) {
            // The thread notices at its next check, after finishing any chunk it is playing, and
            // then leaves run.
            lock.notifyAll();
        }
    }

    public void setSampleRate(int sampleRate) {
        if (sampleRate > 0 && sampleRate != this.sampleRate) {
            this.sampleRate = sampleRate;
            // Only marks the change; the next played chunk recreates the track. getBufferCapacity
            // uses the new rate immediately.
            trackSettingsChanged = true;
        }
    }

    public void setStreamType(int streamType) {
        if (streamType != this.streamType) {
            this.streamType = streamType;
            trackSettingsChanged = true;
        }
    }

    /**
     * A disabled player keeps consuming its audio, and plays silence instead.
     */
    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setAmplifyEnabled(boolean amplifyEnabled) {
        this.amplifyEnabled = amplifyEnabled;
    }

    /**
     * Also writes the played audio, as raw PCM, to a file on the external storage.
     */
    public void setWriteAudioToFile(boolean writeAudioToFile) {
        this.writeAudioToFile = writeAudioToFile;
    }

    public void setAudioClockCallback(AudioClockCallback audioClockCallback) {
        this.audioClockCallback = audioClockCallback;
    }

    //====================== player thread ======================//

    @Override
    public void run() {
        Log.d(TAG, "PCM player started, sample rate " + sampleRate + ", for playback? " + forPlayback);
        try {
            while (running) {
                Chunk chunk;
                synchronized (lock) {
                    while (running && (paused || chunks.isEmpty())) {
                        try {
                            // The wait is timed, so running, paused and the queue are rechecked
                            // every 100 ms even without a notify.
                            lock.wait(100);
                        } catch (InterruptedException e) {
                            // An interrupt ends the thread like stop().
                            running = false;
                        }
                    }
                    if (!running) {
                        break;
                    }
                    chunk = chunks.removeFirst();
                    bufferedBytes -= chunk.data.length;
                }
                // Playing happens outside the lock, so writers are not held up while
                // AudioTrack.write blocks in stream mode.
                play(chunk);
            }
        } finally {
            releaseTrack();
            closeAudioFile();
            Log.d(TAG, "PCM player stopped");
        }
    }

    private void play(Chunk chunk) {
        // Also taken when an earlier createTrack failed, so each chunk tries again to create the
        // track.
        if (audioTrack == null || trackSettingsChanged) {
            releaseTrack();
            createTrack();
        }

        byte[] data = chunk.data;
        if (!audioEnabled) {
            // A zeroed array of the same length plays silence, so the audio is still consumed at
            // its normal pace.
            data = new byte[data.length];
        } else if (amplifyEnabled) {
            amplify(data);
        }

        if (audioTrack != null) {
            audioTrack.write(data, 0, data.length);
        }
        if (writeAudioToFile) {
            writeToFile(data);
        } else {
            // Turning the dump off closes the file, and turning it on again opens a new one.
            closeAudioFile();
        }
        if (chunk.hasPts && audioClockCallback != null) {
            // Reported only after the write has returned.
            audioClockCallback.native_updateAudioClk(chunk.pts);
        }
    }

    private void createTrack() {
        // Cleared first, so that a failed creation is not retried because of this flag.
        trackSettingsChanged = false;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // Negative values are the AudioTrack error codes for an unsupported rate or config.
        if (minBufferSize <= 0) {
            Log.e(TAG, "Unsupported audio format, sample rate " + sampleRate + ", channels " + channelConfig);
            return;
        }
        try {
            AudioTrack track = new AudioTrack(streamType, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2, AudioTrack.MODE_STREAM);
            if (track.getState() != AudioTrack.STATE_INITIALIZED) {
                track.release();
                Log.e(TAG, "Can't init audio track");
                return;
            }
            // A track created while paused stays stopped until resume calls play.
            if (!paused) {
                track.play();
            }
            audioTrack = track;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Can't create audio track: " + e);
        }
    }

    private void releaseTrack() {
        AudioTrack track = audioTrack;
        // Cleared before stopping, so readers of the field see null instead of a released track.
        audioTrack = null;
        if (track != null) {
            try {
                track.stop();
            } catch (IllegalStateException ignore) {
            }
            track.release();
        }
    }

    /**
     * Doubles each little-endian 16-bit sample, clipped to the sample range.
     */
    private static void amplify(byte[] data) {
        for (int i = 0; i + 1 < data.length; i += 2) {
            // For example, bytes 0x00 0x50 give 20480, which doubled is 40960; that is clipped to
            // 32767 and stored as 0xFF 0x7F. A trailing odd byte is left unchanged.
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8)) * AMPLIFY_GAIN;
            if (sample > Short.MAX_VALUE) {
                sample = Short.MAX_VALUE;
            } else if (sample < Short.MIN_VALUE) {
                sample = Short.MIN_VALUE;
            }
            data[i] = (byte) sample;
            data[i + 1] = (byte) (sample >> 8);
        }
    }

    private void writeToFile(byte[] data) {
        try {
            if (audioFile == null) {
                // The name comes from the local time when the file is opened.
                String name = "pcm_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".raw";
                File file = new File(Environment.getExternalStorageDirectory(), name);
                Log.d(TAG, "Write audio to file: " + file);
                audioFile = new FileOutputStream(file);
            }
            audioFile.write(data);
        } catch (IOException e) {
            Log.e(TAG, "Write audio to file failed: " + e);
            // After one failed write the dump stays off until setWriteAudioToFile turns it on
            // again.
            writeAudioToFile = false;
            closeAudioFile();
        }
    }

    private void closeAudioFile() {
        if (audioFile != null) {
            try {
                audioFile.close();
            } catch (IOException ignore) {
            }
            audioFile = null;
        }
    }
}
