package com.galtaza.demo2.fragments.deviceinner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.melretro.P2pClient;
import com.obdavio.multimedia.ffmpeg.FFPlayer;
import com.obdavio.multimedia.talkback.TalkbackSession;
import com.p2p.P2pDevice;
import com.p2p.P2pManager;
import com.p2p.P2pUtils;
import com.p2p.handler.OnLocalDiscoveryListener;
import com.p2p.handler.OnP2pStateChangeListener;
import com.p2p.handler.P2pStreamInfoHandler;
import com.p2p.talkback.P2pTalkbackCommunicator;
import com.p2p.util.NetworkUtils;

/**
 * The live stream of one camera for the device screens: waits for the camera's P2P client to
 * connect (the P2P service's, or while the service holds none, as with the dashboard preview off,
 * one made here), plays its stream on a surface with the ffmpeg player (which can also record
 * it), and carries the audio and talkback switches. Listener calls arrive on the main thread.
 */
class LiveStreamSession {
    private static final String TAG = "LiveStreamSession";
    private static final long CLIENT_POLL_INTERVAL = 1000L;
    private static final int MSG_VIDEO_STREAM_HAS_STOPPED = -905969661;
    private static final int MSG_VIDEO_STREAM_HAS_STARTED = -905969660;

    interface Listener {
        /** The P2P client changed state; also called once when the client is found. */
        void onP2pStateChanged(P2pClient client);

        void onStreamStarted();

        void onStreamStopped();

        /** No session can be opened to the camera (offline, no plan, too many tries). */
        void onStreamUnavailable(P2pClient client);

        /** The camera could not be reached over the local network while local mode was forced. */
        void onForceLocalFailure(String registrationId);
    }

    private final Context context;
    private final String registrationId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private P2pStreamInfoHandler streamInfoHandler;
    private volatile boolean running;
    private Thread waitThread;
    private P2pClient client;
    private volatile P2pDevice p2pDevice;
    /** The client made here while the service holds none; destroyed by {@link #release()}. */
    private P2pClient ownClient;
    private final Object playerLock = new Object();
    private volatile FFPlayer player;
    private TalkbackSession talkbackSession;
    private boolean audioEnabled = true;
    private boolean talking;
    /** Background monitoring: the stream's sound plays without its picture while the app is away. */
    private volatile boolean backgroundMode;

    LiveStreamSession(Context context, String registrationId) {
        this.context = context.getApplicationContext();
        this.registrationId = registrationId;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Gets the P2P session's stream statistics, about once a second, on the session's thread. */
    void setStreamInfoHandler(P2pStreamInfoHandler streamInfoHandler) {
        this.streamInfoHandler = streamInfoHandler;
    }

    /** The camera as a P2P device, for the client made here when the service holds none. */
    void setP2pDevice(P2pDevice p2pDevice) {
        this.p2pDevice = p2pDevice;
    }

    String getRegistrationId() {
        return registrationId;
    }

    P2pClient getClient() {
        return client;
    }

    boolean isPlaying() {
        return player != null;
    }

    /** The player that shows the stream, null while none plays. */
    FFPlayer getPlayer() {
        return player;
    }

    boolean isAudioEnabled() {
        return audioEnabled;
    }

    boolean isTalking() {
        return talking;
    }

    boolean isBackgroundMode() {
        return backgroundMode;
    }

    private final OnP2pStateChangeListener stateListener = new OnP2pStateChangeListener() {
        @Override
        public void onP2pStateChanged(final P2pClient p2pClient, int state) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onP2pStateChanged(p2pClient);
                    }
                }
            });
        }
    };

    private final OnLocalDiscoveryListener localDiscoveryListener = new OnLocalDiscoveryListener() {
        @Override
        public void onForceLocalFailure(P2pClient p2pClient) {
            final String regId = p2pClient != null ? p2pClient.getRegistrationId() : registrationId;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onForceLocalFailure(regId);
                    }
                }
            });
        }
    };

    /** The player's reports of its stream starting and stopping. */
    private final Handler playerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (listener == null) {
                return;
            }
            if (msg.what == MSG_VIDEO_STREAM_HAS_STARTED) {
                listener.onStreamStarted();
            } else if (msg.what == MSG_VIDEO_STREAM_HAS_STOPPED) {
                listener.onStreamStopped();
            }
        }
    };

    /**
     * Waits on a background thread, one second at a time, until the client is valid or no session
     * can start, then plays the stream on the holder's surface from that thread (the player's
     * prepare waits for the stream). A running session is stopped first.
     */
    void start(final SurfaceHolder holder) {
        stop();
        running = true;
        waitThread = new Thread("LiveStreamWait") {
            @Override
            public void run() {
                P2pClient p2pClient = findClient();
                while (running && (p2pClient == null || !p2pClient.isValid())
                        && P2pUtils.canStartP2pSession(p2pClient)) {
                    try {
                        Thread.sleep(CLIENT_POLL_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                    p2pClient = findClient();
                }
                if (!running) {
                    return;
                }
                if (p2pClient != null && p2pClient.isValid()) {
                    startPlayer(p2pClient, holder);
                } else {
                    postStreamUnavailable(p2pClient);
                }
            }
        };
        waitThread.start();
    }

    private P2pClient findClient() {
        P2pClient p2pClient = P2pManager.getInstance(context).getP2pClient(registrationId);
        if (p2pClient == null) {
            p2pClient = ownClient();
        }
        if (p2pClient != null && p2pClient != client) {
            client = p2pClient;
            p2pClient.setOnP2pStateChangeListener(stateListener);
            p2pClient.setLocalDiscoveryListener(localDiscoveryListener);
            p2pClient.setP2pStreamInfoHandler(streamInfoHandler);
            stateListener.onP2pStateChanged(p2pClient, p2pClient.getP2pClientState());
        }
        return p2pClient;
    }

    /** Made and started once, as VideoPlayFragment makes its client, and only while running. */
    private synchronized P2pClient ownClient() {
        if (ownClient == null && p2pDevice != null && running) {
            Log.d(TAG, "No P2P client in the service, making one: " + registrationId);
            ownClient = new P2pClient(context);
            ownClient.setRegistrationId(registrationId);
            ownClient.setCameraMac(NetworkUtils.getMacFromRegId(registrationId));
            ownClient.setDeviceMac(P2pUtils.getWifiMacAddressFromHardware());
            ownClient.setUseTimeWhenGetSession(false);
            ownClient.setP2pDevice(p2pDevice);
            ownClient.setCommandSession(P2pUtils.createCommandSession(context, p2pDevice, false));
            ownClient.setLocalDiscoveryListener(localDiscoveryListener);
            ownClient.init();
        }
        return ownClient;
    }

    /**
     * The player is published before it is set up, so a stop() meanwhile finds it and closes it;
     * the setup then finds it gone.
     */
    private void startPlayer(P2pClient p2pClient, SurfaceHolder holder) {
        P2pUtils.switchToModeAsync(p2pClient, P2pUtils.getFullModeValue(), false);
        FFPlayer newPlayer = new FFPlayer(playerHandler, true, true);
        newPlayer.setAudioStreamEnabled(audioEnabled && !talking);
        player = newPlayer;
        if (!running) {
            closePlayer();
            return;
        }
        synchronized (playerLock) {
            try {
                if (player == newPlayer) {
                    newPlayer.setDisplay(holder);
                    newPlayer.setP2PInfo(new P2pClient[]{p2pClient});
                    newPlayer.setP2pPlayByTimestampEnabled(true);
                    newPlayer.setDataSource("dummy");
                    newPlayer.prepare();
                    newPlayer.start();
                    if (backgroundMode) {
                        newPlayer.setBackgroundModeEnabled(true, null);
                    }
                }
                return;
            } catch (Exception e) {
                Log.e(TAG, "Start live stream failed: " + e.getMessage());
            }
        }
        closePlayer();
        postStreamUnavailable(p2pClient);
    }

    private void postStreamUnavailable(final P2pClient p2pClient) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (running && listener != null) {
                    listener.onStreamUnavailable(p2pClient);
                }
            }
        });
    }

    /** suspend first, so a prepare still waiting for the stream returns and frees the lock. */
    private void closePlayer() {
        FFPlayer closing = player;
        if (closing == null) {
            return;
        }
        closing.suspend();
        synchronized (playerLock) {
            if (player != closing) {
                return;
            }
            try {
                closing.stop();
                closing.release();
            } catch (Exception e) {
                Log.e(TAG, "Close live stream failed: " + e.getMessage());
            }
            player = null;
        }
    }

    /** Stops waiting, talking and playing; the P2P client itself stays connected (one made here until release()). */
    void stop() {
        running = false;
        backgroundMode = false;
        if (waitThread != null) {
            waitThread.interrupt();
            waitThread = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        playerHandler.removeCallbacksAndMessages(null);
        stopTalkback();
        closePlayer();
        if (client != null) {
            client.setOnP2pStateChangeListener(null);
            client.setLocalDiscoveryListener(null);
            client.setP2pStreamInfoHandler(null);
            client = null;
        }
    }

    /** Stops, then destroys the client made here, if any: the screen closes. */
    void release() {
        stop();
        synchronized (this) {
            if (ownClient != null) {
                Log.d(TAG, "Destroy own P2P client: " + registrationId);
                ownClient.destroy();
                ownClient = null;
            }
        }
    }

    /**
     * The client made here, if any, starts again local only or not, as P2pService.forceInitP2pClient
     * does the service's; after start(), whose stop() would take its local discovery listener.
     */
    synchronized void forceInit(boolean forceLocalInSameNetwork) {
        if (ownClient != null) {
            p2pDevice.setSoftForceLocal(forceLocalInSameNetwork);
            p2pDevice.setSoftForceLocalTimeout(0L);
            ownClient.destroyCommandSession();
            ownClient.setP2pDevice(p2pDevice);
            ownClient.setCommandSession(P2pUtils.createCommandSession(context, p2pDevice, !forceLocalInSameNetwork));
            ownClient.disconnect();
            ownClient.setLocalDiscoveryListener(localDiscoveryListener);
            ownClient.init();
        }
    }

    /**
     * Background monitoring on: the player plays the sound without a surface; off: it shows the
     * stream on the holder's surface again. A player still starting takes it once started.
     */
    void setBackgroundMode(boolean enabled, SurfaceHolder holder) {
        backgroundMode = enabled;
        FFPlayer playing = player;
        if (playing != null) {
            try {
                playing.setBackgroundModeEnabled(enabled, enabled ? null : holder.getSurface());
            } catch (IllegalStateException e) {
                Log.e(TAG, "Set background mode failed: " + e.getMessage());
            }
        }
    }

    /** Plays or mutes the camera's sound; kept for the next stream when none plays. */
    void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
        if (player != null) {
            player.setAudioStreamEnabled(enabled && !talking);
        }
    }

    /**
     * Streams the microphone to the camera while the client is valid. The camera's sound is
     * muted while talking, so it does not echo back.
     */
    boolean startTalkback() {
        if (talking) {
            return true;
        }
        if (client == null || !client.isValid()) {
            return false;
        }
        P2pTalkbackCommunicator communicator = new P2pTalkbackCommunicator();
        communicator.setP2pClient(client);
        talkbackSession = new TalkbackSession(context);
        talkbackSession.setShouldMuteSpeaker(true);
        talkbackSession.setTalkbackCommunicator(communicator);
        talking = talkbackSession.startTalkback() == 0;
        if (talking && player != null) {
            player.setAudioStreamEnabled(false);
        }
        return talking;
    }

    void stopTalkback() {
        if (talkbackSession != null) {
            talkbackSession.stopTalkback();
            talkbackSession = null;
        }
        if (talking && player != null) {
            player.setAudioStreamEnabled(audioEnabled);
        }
        talking = false;
    }
}
