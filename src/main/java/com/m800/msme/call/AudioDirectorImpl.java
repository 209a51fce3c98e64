/*
 * Drives call audio on Android: the AudioManager mode, audio focus, speaker and microphone mute,
 * Bluetooth SCO routing through a controller, and two SoundPools, one for a DTMF sample and one
 * for the ring-back and connected tones. initialize must run first, because it creates the pools,
 * the player HandlerThread and the listeners the other methods rely on. Tone requests are posted
 * as messages to that thread. SoundPool loads finish asynchronously, so a play that arrives before
 * its sample is loaded is kept in a pending flag and re-posted by the load listener. Headset,
 * focus and SCO changes are passed on to the AudioEventCenter delegates.
 */
package com.m800.msme.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.m800.msme.api.Log;
import com.m800.msme.api.M800AudioRoutes;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;

public class AudioDirectorImpl extends AudioDirector implements
        AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "e";

    /**
     * When set, it is unregistered and cleared as communication mode is turned off.
     */
    private BroadcastReceiver scoReceiver;

    /**
     * Messages are sent as ordinal() values and decoded by index, so senders and the handler agree
     * even if constants are reordered. Only constants with a case in handleMessage do anything;
     * the rest fall to default.
     */
    private enum AudioMessage {
        PLAY_DTMF, STOP_DTMF, PLAY_RING_BACK, STOP_RING_BACK, PLAY_SECOND_CALL, STOP_SECOND_CALL, PLAY_CONNECTED, PLAY_HOLDING_TONE, STOP_HOLDING_TONE
    }

    private Context context;
    private SoundPool voicePool;
    private SoundPool dtmfPool;
    /**
     * Last state applied by setCommunicationMode; a repeated request with the same value is
     * skipped unless forced.
     */
    private boolean communicationEnabled;
    private boolean initialized;
    /**
     * Set when a focus request is refused, so that a later AUDIOFOCUS_GAIN turns Bluetooth SCO on.
     * Cleared when communication mode is turned off.
     */
    private boolean focusRequestPending;

    /**
     * Sample id from dtmfPool.load. -1 means no sample, and PLAY_DTMF plays only when the id is
     * positive.
     */
    private int dtmfSoundId = -1;

    @SuppressWarnings("unused")
    private boolean inCommunicationMode;
    /**
     * Saved on the switch into communication mode and restored on the switch out.
     */
    private int previousAudioMode = AudioManager.MODE_NORMAL;

    private AudioManager audioManager;
    private AudioHandler handler;
    /**
     * Guards voicePool, which is created, played, stopped and released only while this lock is
     * held.
     */
    private final Object lock = new Object();

    private AudioController bluetoothRouter;
    private AudioEventCenter eventCenter;

    /**
     * Shared between the player thread and the SoundPool load callback, hence atomic.
     * ringBackPlaying keeps a second looping ring-back from starting. The pending flags record a
     * play request that came before its sample finished loading. The loaded flags are set by the
     * callback. The sound ids are -1 when nothing is loaded.
     */
    private AtomicBoolean ringBackPlaying = new AtomicBoolean(false);
    private AtomicBoolean ringBackPending = new AtomicBoolean(false);
    private AtomicBoolean connectedPending = new AtomicBoolean(false);
    private AtomicBoolean ringBackLoaded = new AtomicBoolean(false);
    private AtomicBoolean connectedLoaded = new AtomicBoolean(false);
    private AtomicInteger ringBackSoundId = new AtomicInteger(-1);
    private AtomicInteger connectedSoundId = new AtomicInteger(-1);

    AudioDirectorImpl() {

    }

    /**
     * Reads the headset state from AudioManager rather than from the intent extras.
     */
    private BroadcastReceiver wiredHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            eventCenter.notifyWiredHeadsetChanged(audioManager
                    .isWiredHeadsetOn());
        }
    };

    /**
     * Status 0 means the load succeeded. The sampleId is matched against the two stored ids to
     * tell which tone finished, and an id left at -1 after a failed load never matches.
     * compareAndSet re-posts a pending play only once. Example: playRingback arrives before
     * bell_ringback is loaded, so the handler sets ringBackPending; on completion ringBackLoaded
     * becomes true, pending flips to false and PLAY_RING_BACK is queued again, this time finding
     * the sample ready.
     */
    private SoundPool.OnLoadCompleteListener loadListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            if (status == 0) {
                if (ringBackSoundId.get() == sampleId) {
                    Log.d(TAG, "Ring back tone loaded: " + ringBackSoundId);
                    ringBackLoaded.set(true);
                    if (ringBackPending.compareAndSet(true, false)) {
                        playRingBack();
                    }
                } else if (connectedSoundId.get() == sampleId) {
                    Log.d(TAG, "Connected sound loaded: " + connectedSoundId);
                    connectedLoaded.set(true);
                    if (connectedPending.compareAndSet(true, false)) {
                        playConnected();
                    }
                }
            }
        }
    };

    /**
     * Looks up a raw resource by name in the app's own package. Returns 0 when there are no
     * resources or no such name, so callers load only on a positive id.
     */
    private int getRawResourceId(String resname) {
        Resources res = context.getResources();
        if (res == null) {
            return 0;
        }
        final int resId = res.getIdentifier(resname, "raw",
                context.getPackageName());
        return resId;
    }

    /**
     * true requests exclusive transient focus on the voice-call stream. A refusal only logs and
     * sets focusRequestPending; it does not stop call setup. false abandons the focus held by this
     * listener. Exceptions from AudioManager are logged and swallowed in both branches.
     */
    private void setAudioFocus(boolean focus) {
        if (focus) {
            try {

                int result = audioManager.requestAudioFocus(this,
                        AudioManager.STREAM_VOICE_CALL,
                        // Request exclusive transient focus.
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    focusRequestPending = true;
                    Log.e(TAG,
                            "failed to gain Audio Focus for Call !!!" + result);
                }
            } catch (Exception exp) {
                Log.d(TAG, exp.toString());
            }
        } else {
            Log.e(TAG, "\tmAudioManager.abandonAudioFocus(this);");
            try {
                int result = audioManager.abandonAudioFocus(this);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Log.i(TAG, "Abandonning focus worked.");
                } else {
                    Log.i(TAG, "Abandonning focus failed.");
                }
            } catch (Exception exp) {
                Log.d(TAG, exp.toString());
            }
        }
    }

    /**
     * Builds a pool only when voicePool is null, so the handler can call it before every play. The
     * listener is attached before load() so no completion is missed. voicePool is published only
     * after both loads have started. A missing or failing resource leaves its id at -1, and that
     * tone can then never become loaded. The pool plays one stream at a time.
     */
    private void initializeSoundPool() {
        synchronized (lock) {
            if (voicePool == null) {
                Log.d(TAG, "initializeSoundPool");
                SoundPool pool = new SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0);

                pool.setOnLoadCompleteListener(loadListener);

                // load ring back tone
                Log.d(TAG, "load ring back tone...");
                int ringBackId = getRawResourceId("bell_ringback");
                if (ringBackId > 0) {
                    try {
                        ringBackSoundId.set(pool.load(context, ringBackId,1));
                    } catch (Exception exp) {
                        Log.e(TAG, "Cannot load bell_ringback", exp);
                        ringBackSoundId.set(-1);
                    }
                }

                // load connected tone
                Log.d(TAG, "load connected tone...");
                int connectedId = getRawResourceId("connected");
                if (connectedId > 0) {
                    try {
                        connectedSoundId.set(pool.load(context, connectedId, 1));
                    } catch (Exception exp) {
                        Log.e(TAG, "Cannot load connected", exp);
                        connectedSoundId.set(-1);
                    }
                }

                voicePool = pool;
            }
        }
    }

    /**
     * Resets every flag and id together with the pool. The next initializeSoundPool then reloads
     * both tones, and no stale pending request is replayed against the new pool.
     */
    private synchronized void releaseSoundPool() {

        Log.d(TAG, "releaseSoundPool");

        synchronized (lock) {
            if (voicePool != null) {
                voicePool.release();
                voicePool = null;
                ringBackPlaying.set(false);
                ringBackPending.set(false);
                connectedPending.set(false);
                ringBackLoaded.set(false);
                connectedLoaded.set(false);
                ringBackSoundId.set(-1);
                connectedSoundId.set(-1);
            }
        }
    }

    /**
     * These three methods only post to the player thread. They need handler, which initialize
     * creates.
     */
    private void stopRingBack() {
        handler.sendEmptyMessage(AudioMessage.STOP_RING_BACK.ordinal());
    }

    private void playRingBack() {
        handler.sendEmptyMessage(AudioMessage.PLAY_RING_BACK.ordinal());
    }

    private void playConnected() {
        handler.sendEmptyMessage(AudioMessage.PLAY_CONNECTED.ordinal());
    }

    @Override
    protected boolean isInitialized() {
        return initialized;
    }

    @Override
    protected void setBluetoothEnabled(boolean enabled) {
        if (bluetoothRouter != null) {
            bluetoothRouter.setScoEnabled(enabled);
        }
    }

    @Override
    public boolean isBluetoothHeadsetConnected() {
        return bluetoothRouter.isHeadsetConnected();
    }

    @Override
    public boolean isWiredHeadsetConnected() {
        return audioManager.isWiredHeadsetOn();
    }

    @Override
    public boolean isMute() {
        // Returns early only when audioManager is null and initialize has not run. Other failures
        // are caught and answered with false; the other public methods use the same guard.
        if (audioManager == null && !isInitialized()) {
            Log.e(TAG, "Mute is call but audio is not initialized");
            return false;
        }
        try {
            return audioManager.isMicrophoneMute();
        } catch (Exception exp) {
            Log.d(TAG, exp.toString());
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (audioManager == null && !isInitialized()) {
            Log.e(TAG, "Mute is call but audio is not initialized");
            return false;
        }
        // Covers only the looping ring-back, not the connected tone or DTMF.
        return ringBackPlaying.get();
    }

    @Override
    public void mute() {
        if (audioManager == null && !isInitialized()) {
            Log.e(TAG, "Mute is call but audio is not initialized");
            return;
        }
        try {
            audioManager.setMicrophoneMute(true);
        } catch (Exception exp) {
            Log.d(TAG, exp.toString());
        }

    }

    /**
     * Each change is forwarded to the delegates. A gain that follows a refused request also turns
     * SCO on and clears the flag, so that happens once per refusal.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d(TAG, "onAudioFocusChange " + focusChange);
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN && focusRequestPending) {
            focusRequestPending = false;
            setBluetoothEnabled(true);
        }
        AudioEventCenter.getInstance().notifyAudioFocusChange(focusChange);
    }

    @Override
    public void playDisconnect() {
        if (audioManager == null && !isInitialized()) {
            Log.e(TAG, "Mute is call but audio is not initialized");
            return;
        }
        // Plays the sample loaded from the "connected" resource once, on the player thread.
        playConnected();
    }

    @Override
    public void playRingback() {
        if (audioManager == null && !isInitialized()) {
            Log.e(TAG, "Mute is call but audio is not initialized");
            return;
        }
        playRingBack();
    }

    @Override
    public void setActive(boolean enabled) {
        if (audioManager == null && !isInitialized()) {
            Log.e(TAG, "Mute is call but audio is not initialized");
            return;
        }
        Log.d(TAG, "gainAudioPriorityForCall " + enabled);
        // Changes only audio focus; mode, routing and tones are left alone.
        setAudioFocus(enabled);

    }

    @Override
    public void stop() {
        if (audioManager == null && !isInitialized()) {
            Log.e(TAG, "Mute is call but audio is not initialized");
            return;
        }
        // Stops only the ring-back loop; a connected tone that is already playing runs to its end.
        stopRingBack();
    }

    @Override
    public void unmute() {
        if (audioManager == null && !isInitialized()) {
            Log.e(TAG, "Mute is call but audio is not initialized");
            return;
        }
        try {
            audioManager.setMicrophoneMute(false);
        } catch (Exception exp) {
            Log.d(TAG, exp.toString());
        }

    }

    /**
     * Order matters. context and audioManager are set before any resource lookup. The pools and
     * handler exist before initialized is set. The SCO listener is attached before the Bluetooth
     * controller starts, so no SCO change is missed. The DTMF pool allows up to three overlapping
     * streams.
     */
    @Override
    public void initialize(Context context) {

        this.context = context;

        eventCenter = AudioEventCenter.getInstance();
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        dtmfPool = new SoundPool(3, AudioManager.STREAM_DTMF, 0);
        final int resId = getRawResourceId("dtmf_1024");
        if (resId > 0) {
            try {
                dtmfSoundId = dtmfPool.load(context, resId, 1);
            } catch (Exception exp) {
                Log.e(TAG, "Cannot load dtmf_1024", exp);
                dtmfSoundId = -1;
            }
        }

        initializeSoundPool();

        // A single background thread plays all tones, so tone messages are handled one at a time,
        // in the order they were posted.
        final HandlerThread playerThread = new HandlerThread("MSMEAndroidAudioDirectorImpl");
        playerThread.start();
        handler = new AudioHandler(playerThread.getLooper());

        initialized = true;

        context.registerReceiver(wiredHeadsetReceiver, new IntentFilter(
                Intent.ACTION_HEADSET_PLUG));

        bluetoothRouter = new BluetoothAudioController(this.context);

        // SCO start and stop update AudioManager's SCO flag and tell the delegates whether a
        // Bluetooth headset is in use.
        bluetoothRouter.setScoListener(new AudioController.ScoListener() {
            @Override
            public void onScoStarted() {
                audioManager.setBluetoothScoOn(true);
                eventCenter.notifyBluetoothHeadsetChanged(true);

            }

            @Override
            public void onScoStopped() {
                audioManager.setBluetoothScoOn(false);
                eventCenter.notifyBluetoothHeadsetChanged(false);
            }
        });

        bluetoothRouter.start();

    }

    /**
     * Priority is Bluetooth, then speaker, then earpiece. With a Bluetooth headset connected and
     * the speaker on, the result is BLUETOOTH. Any exception while asking gives UNKNOWN.
     */
    @Nonnull
    @Override
    protected M800AudioRoutes getRoute() {
        try {
            if (audioManager == null && !isInitialized()) {
                Log.e(TAG, "Mute is call but audio is not initialized");
                return M800AudioRoutes.UNKNOWN;
            }
            if (bluetoothRouter.isHeadsetConnected()) {
                Log.d(TAG, "Route = M800AudioRoutes.BLUETOOTH");
                return M800AudioRoutes.BLUETOOTH;
            }
            if (audioManager.isSpeakerphoneOn()) {
                Log.d(TAG, "Route = M800AudioRoutes.SPEAKER");
                return M800AudioRoutes.SPEAKER;
            }
            Log.d(TAG, "Route = M800AudioRoutes.EARPIECE");
            return M800AudioRoutes.EARPIECE;
        } catch (Exception exp) {
            Log.d(TAG, exp.toString());
        }
        return M800AudioRoutes.UNKNOWN;
    }

    @Override
    protected synchronized void setCommunicationMode(
            boolean enabled, boolean forceToEnable, String callId) {
        Log.d(TAG, "setCommunicationMode enabled=" + enabled + " force="
                + forceToEnable + " callId=" + callId);
        // Recorded before the early return, so it holds the last request even when nothing
        // changed.
        inCommunicationMode = enabled;

        // A forced call runs the whole sequence again, even for the state already in place.
        if ((communicationEnabled == enabled) && !forceToEnable) {
            Log.d(TAG, "Communication mode was previously already set to "
                    + enabled);
            return;
        }

        final boolean wasEnabled = communicationEnabled;
        communicationEnabled = enabled;

        setAudioFocus(enabled);

        try {
            if (enabled) {
                // Saved only on the step from off to on. Example: mode is MODE_NORMAL; enabling
                // saves MODE_NORMAL and sets MODE_IN_COMMUNICATION; a forced enable leaves
                // MODE_NORMAL saved instead of overwriting it; disabling then restores
                // MODE_NORMAL.
                if (!wasEnabled) {
                    previousAudioMode = audioManager.getMode();
                }

                // On this one device model, the mode change and Bluetooth enabling are skipped,
                // but the sound pool is still prepared.
                if (Build.BRAND.equalsIgnoreCase("samsung")
                        && Build.MODEL.equalsIgnoreCase("GT-N7100")) {
                    Log.d(TAG,
                            "setCommunicationMode - ignoring for Samsung Note-2 GT-N7100");
                } else {
                    int ring = audioManager.getRingerMode();
                    // Example: with the ringer on vibrate and Build.BRAND and Build.MODEL matching
                    // an AudioModeQuirk entry, the mode becomes MODE_IN_CALL. With a normal ringer
                    // it stays MODE_IN_COMMUNICATION.
                    int mode = AudioManager.MODE_IN_COMMUNICATION;

                    if (ring == AudioManager.RINGER_MODE_SILENT
                            || ring == AudioManager.RINGER_MODE_VIBRATE) {
                        // Some devices need MODE_IN_CALL when the ringer is silent or vibrating
                        for(AudioModeQuirk quirk : AudioModeQuirk.values()){
                            if(Build.BRAND.equalsIgnoreCase(quirk.brand) && Build.MODEL.equalsIgnoreCase(quirk.model)){
                                Log.i(TAG,"Set audio mode to MODE_IN_CALL");
                                mode = AudioManager.MODE_IN_CALL;
                                break;
                            }
                        }
                    }
                    audioManager.setMode(mode);
                    setBluetoothEnabled(true);
                }

                // Prepares the tones so ring-back does not wait for the pool to be built.
                initializeSoundPool();
            } else {
                Log.d(TAG, "setCommunicationMode off, change back to mode:"
                        + previousAudioMode);
                // Clearing the flag keeps a late focus gain from turning SCO back on. If any step
                // in this branch throws, the catch below skips the steps after it.
                focusRequestPending = false;
                audioManager.setMode(previousAudioMode);
                releaseSoundPool();

                if (scoReceiver != null) {
                    // Unregister bluetooth sco state broadcast receiver
                    Log.d(TAG,
                            "Call terminated, unregister bluetooth sco state receiver");
                    context.unregisterReceiver(scoReceiver);
                    scoReceiver = null;
                }

                setBluetoothEnabled(false);
            }
        } catch (Exception exp) {
            Log.d(TAG, exp.toString());
        }
    }

    @Override
	protected void setSpeaker(boolean enabled) {
        if (audioManager == null && !isInitialized()) {
            Log.e(TAG, "Mute is call but audio is not initialized");
            return;
        }
        try {
            boolean spkrOn = audioManager.isSpeakerphoneOn();
            // Acts only on a real change. With a Bluetooth headset connected, turning the speaker
            // on turns SCO off, and turning it off turns SCO back on.
            if (spkrOn != enabled) {
                audioManager.setSpeakerphoneOn(enabled);
                if(bluetoothRouter.isHeadsetConnected()){
                	setBluetoothEnabled(!enabled);
                }
            }
        } catch (Exception exp) {
            Log.d(TAG, exp.toString());
        }
    }

    /**
     * Runs on the player HandlerThread. ringBackStreamId is used only here, and 0 means no
     * ring-back stream.
     */
    private class AudioHandler extends Handler {
        private int ringBackStreamId;

        public AudioHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // msg.what must be the ordinal of an AudioMessage; any other value throws from the
            // array index.
            AudioMessage what = AudioMessage.values()[msg.what];

            switch (what) {
            case PLAY_DTMF:
                if (dtmfSoundId > 0) {
                    try {
                        // The DTMF stream's current volume index is passed as both channel
                        // volumes.
                        int maxVolume = audioManager
                                .getStreamVolume(AudioManager.STREAM_DTMF);
                        dtmfPool.play(dtmfSoundId, maxVolume, maxVolume, 0, 0,
                                1.0f);

                    } catch (Exception exp) {
                        Log.d(TAG, exp.toString());
                    }
                }
                break;
            // The sample loops (-1) until STOP_RING_BACK, and compareAndSet lets only one loop
            // start. If the pool or sample is not ready, the request is parked in ringBackPending
            // for the load listener.
            case PLAY_RING_BACK: {
                Log.d(TAG, "Handler -> PLAY_RING_BACK");
                // init the sound pool first
                initializeSoundPool();

                synchronized (lock) {
                    if (voicePool != null && ringBackLoaded.get()) {
                        if (ringBackPlaying.compareAndSet(false, true)) {
                            try {
                                int maxVolume = audioManager
                                        .getStreamVolume(AudioManager.STREAM_VOICE_CALL);

                                ringBackStreamId = voicePool.play(
                                        ringBackSoundId.get(), maxVolume,
                                        maxVolume, 0, -1, 1.0f);
                                Log.d(TAG,
                                        "Handler -> Playing ring back tone, id = " +
                                               ringBackStreamId);
                            } catch (Exception exp) {
                                Log.d(TAG, exp.toString());
                            }
                        } else {
                            Log.w(TAG,
                                    "Handler -> Already playing ring back tone, id = " +
                                           ringBackStreamId);
                        }
                    } else {
                        Log.w(TAG, "handleMessage(): voice sound pool is null");
                        ringBackPending.set(true);
                    }
                }
                break;
            }
            case STOP_RING_BACK: {
                Log.d(TAG, "Handler -> STOP_RING_BACK");
                // Clearing pending and removing queued PLAY_RING_BACK messages keeps a ring-back
                // requested before this stop from starting after it. If ring-back never started,
                // nothing is stopped.
                ringBackPending.set(false);
                handler.removeMessages(AudioMessage.PLAY_RING_BACK.ordinal());
                if (ringBackPlaying.compareAndSet(true, false)) {
                    synchronized (lock) {
                        if (voicePool != null && ringBackStreamId != 0) {
                            voicePool.stop(ringBackStreamId);
                            Log.d(TAG,
                                    "Handler -> Stopped ring back tone, id = " +
                                            ringBackStreamId);
                            ringBackStreamId = 0;
                        }
                    }
                } else {
                    Log.w(TAG,
                            "Handler -> STOP_RING_BACK. Ignored. Not yet playing");
                }
                break;
            }
            case PLAY_CONNECTED:
                Log.d(TAG, "Handler -> PLAY_CONNECTED");
                // init the sound pool first
                initializeSoundPool();

                synchronized (lock) {
                    // Played once (loop 0) with priority 1. If it is not loaded yet,
                    // connectedPending lets the load listener replay it.
                    if (voicePool != null && connectedLoaded.get()) {
                        voicePool.play(connectedSoundId.get(), 5.0f, 5.0f, 1, 0, 1.0f);
                    } else {
                        connectedPending.set(true);
                    }
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Device models, matched on Build.BRAND and Build.MODEL ignoring case, that get MODE_IN_CALL
     * instead of MODE_IN_COMMUNICATION while the ringer is silent or on vibrate.
     */
    private enum AudioModeQuirk {
        Coolpad_8297_T01("Coolpad", "Coolpad 8297-T01"),
        HUAWEI_H60_L01("Huawei", "H60-L01");

        private final String brand;
        private final String model;

        AudioModeQuirk(String aBrand, String aModel) {
            this.brand = aBrand;
            this.model = aModel;
        }
    }

}
