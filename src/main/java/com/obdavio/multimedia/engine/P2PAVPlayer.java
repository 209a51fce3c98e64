/*
 * Plays one P2P stream. start builds a P2PAVSource from the stream id and client and hands it to a
 * VideoDecoderThread that draws to the stored Surface. It also starts an AudioPumpThread that
 * moves audio packets from the source into a PCMPlayer running on its own thread. A
 * StreamWatchdogThread checks both sides about once a second, flushes buffers when live latency
 * grows too large, and reports a stop when either side goes quiet. Start and stop notices travel
 * as messages through an EventHandler, so the listener runs on a Looper thread and not on worker
 * threads. Settings made before start are kept in fields and applied there, and most setters also
 * pass the value at once to the live component.
 */
package com.obdavio.multimedia.engine;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.Surface;

import com.obdavio.multimedia.audio.PCMPlayer;
import com.obdavio.multimedia.constant.StreamConstant;
import com.obdavio.multimedia.source.P2PAVSource;
import com.obdavio.multimedia.source.P2PPacket;
import com.melretro.P2pClient;
import com.orhanobut.logger.Logger;

/**
 * Plays the audio and video streams received over a P2P connection.
 */
public class P2PAVPlayer {
	/**
	 * Message what values for EventHandler; handleMessage maps each one to a single listener
	 * callback.
	 */
	private static final int EVENT_VIDEO_STREAM_STARTED = 1;
	private static final int EVENT_VIDEO_STREAM_STOPPED = 2;
	private static final int EVENT_VIDEO_CODEC_ERROR = 3;

	private P2PAVSource source;
	private VideoDecoderThread videoThread;

	/**
	 * Kept so start can apply the setting to the audio player again.
	 */
	private boolean audioEnabled = true;

	private PCMPlayer audioPlayer;
	private Thread audioThread;
	private AudioPumpThread audioPump;

	private EventHandler eventHandler;
	private P2pAVPlayerListener listener;
	private HandlerThread eventThread;

	private Surface surface;

	private StreamWatchdogThread monitorThread;

	/**
	 * Applied to the PCMPlayer in the constructor and again in start.
	 */
	private int audioStreamType = AudioManager.STREAM_MUSIC;
	private int audioSampleRate = StreamConstant.AUDIO_SAMPLE_RATE_DEFAULT;

	private int videoFps = StreamConstant.VIDEO_FPS_DEFAULT;
	private double videoRotationDeg = 0;

	/**
	 * Together with streamMode, this decides whether the watchdog thread flushes buffers; the
	 * watchdog reads both fields on each pass.
	 */
	private boolean latencyProcessingEnabled = false;
	private int streamMode = StreamConstant.STREAM_MODE_LIVE;

	private boolean amplifyEnabled = false;
	private boolean writeAudioToFile = false;
	private boolean videoEnabled = StreamConstant.VIDEO_ENABLED_DEFAULT;
	private boolean videoOutCropEnabled = StreamConstant.VIDEO_OUT_CROP_DEFAULT;
	/**
	 * When true, start reports the stream as started at once instead of waiting for the first
	 * decoded frame.
	 */
	private boolean backgroundModeEnabled = false;

	/**
	 * Set in start and passed to every listener callback, so it is null before start.
	 */
	private String streamId;

	/**
	 * Same as P2PAVPlayer(null, true), with audio enabled.
	 */
	public P2PAVPlayer() {
		this(null, true);
	}

	/**
	 * The audio player and its thread exist only when enableAudio is true. Without them start
	 * creates no audio pump, and the watchdog then counts audio as active.
	 */
	public P2PAVPlayer(Handler handler, boolean enableAudio) {
		if (enableAudio) {
			// The player is created at 8000 Hz; setSampleRate below then applies audioSampleRate.
			audioPlayer = new PCMPlayer(8000,
					AudioFormat.CHANNEL_OUT_STEREO,
					false);
			audioPlayer.setStreamType(audioStreamType);
			audioPlayer.setSampleRate(audioSampleRate);
			audioPlayer.setAudioEnabled(audioEnabled);
			audioPlayer.setAmplifyEnabled(amplifyEnabled);

			audioPlayer.setWriteAudioToFile(writeAudioToFile);

			// PCMPlayer runs as the Runnable of this thread. The thread is started in start, not
			// here.
			audioThread = new Thread(audioPlayer, "Audio thread");
		}

		videoThread = new VideoDecoderThread();
		// The listener hears started when the first frame has been decoded, not when decoding
		// begins; onPlaybackReset does nothing.
		videoThread.setDecoderCallback(new com.obdavio.multimedia.engine.DecoderCallback() {

			@Override
			public void onFirstFrame() {
				if (eventHandler != null) {
					eventHandler.notifyStarted();
				}
			}

			@Override
			public void onPlaybackReset() {
			}
		});
		initEventHandler();
	}

	/**
	 * Uses the calling thread's Looper, or failing that the main Looper, and creates its own
	 * HandlerThread only when neither exists. Listener callbacks run on whichever Looper is
	 * chosen.
	 */
	private void initEventHandler() {
		Looper looper;
		if ((looper = Looper.myLooper()) == null) {
			if ((looper = Looper.getMainLooper()) == null) {
				eventThread = new HandlerThread("P2PAVPlayerEventThread",
						Process.THREAD_PRIORITY_FOREGROUND);
				eventThread.start();
				looper = eventThread.getLooper();
			}
		}
		eventHandler = new EventHandler(looper);
	}

	private void startMonitor() {
		// Stops any earlier watchdog first so that two never run at once. audioPump must already
		// be set, as start does, or the audio check sees null and treats audio as active.
		stopMonitor();

		monitorThread = new StreamWatchdogThread(eventHandler);
		monitorThread.setVideoThread(videoThread);
		monitorThread.setAudioPump(audioPump);
		monitorThread.setVideoCheckEnabled(videoEnabled);
		monitorThread.start();
	}

	private void stopMonitor() {
		if (monitorThread != null) {
			// requestStop clears the loop flag, and interrupt wakes the thread from its one-second
			// sleep so it exits sooner.
			monitorThread.requestStop();

			try {
				monitorThread.interrupt();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Tears down in order: source, watchdog, decoder, audio, event thread, and finally pending
	 * messages.
	 */
	public void close() {
		Log.d("P2PAVPlayer", "Close P2PAVPlayer..." + streamId);
		if (source != null) {
			source.close();
		}
		stopMonitor();

		if (videoThread != null) {
			// Clearing the callback first means a frame decoded during shutdown cannot post a
			// started event.
			videoThread.setDecoderCallback(null);
			videoThread.close();
			try {
				videoThread.interrupt();
			} catch (Exception e) {

			}
		}
		surface=null;

		// The audio objects exist only if audio was enabled at construction; audioPump is still
		// null if start never ran.
		if (audioThread != null) {
			if (audioPlayer != null) {
				audioPlayer.stop();
			}
			if(audioPump!=null){
				audioPump.requestStop();
				try{
					audioPump.interrupt();
				}catch(Exception e){
					
				}
			}
			try {
				audioThread.interrupt();
			} catch (Exception e) {

			}
		}

		if (eventThread != null) {
			// eventThread is non-null only when initEventHandler had to create its own Looper.
			eventThread.quit();
			try {
				eventThread.interrupt();
			} catch (Exception e) {

			}
		}

		if (eventHandler != null) {
			// Passing null removes every pending message, including a stop the watchdog may have
			// queued, so the listener gets no callbacks from events queued before this point.
			eventHandler.removeCallbacksAndMessages(null);
		}
		Log.d("P2PAVPlayer", "Close P2PAVPlayer..." + streamId + " DONE");
	}

	public int getAudioSampleRate() {
		return audioSampleRate;
	}

	public int getAudioStreamType() {
		return audioStreamType;
	}

	public boolean isAmplifyEnabled() {
		return amplifyEnabled;
	}

	public boolean isWriteAudioToFile() {
		return writeAudioToFile;
	}

	public void setAmplifyEnabled(boolean amplifyEnabled) {
		this.amplifyEnabled = amplifyEnabled;

		if (audioPlayer != null) {
			audioPlayer.setAmplifyEnabled(amplifyEnabled);
		}
	}

	public void setAudioSampleRate(int sampleRate) {
		this.audioSampleRate = sampleRate;

		if (audioPlayer != null) {
			audioPlayer.setSampleRate(audioSampleRate);
		}
	}

	/**
	 * Always returns true.
	 */
	public boolean setAudioStreamEnabled(boolean enabled) {
		Log.d("P2PAVPlayer", "Set audio stream enabled? " + enabled);
		this.audioEnabled = enabled;

		if (audioPlayer != null) {
			audioPlayer.setAudioEnabled(enabled);
		}
		return true;
	}

	public void setAudioStreamType(int streamType) {
		this.audioStreamType = streamType;

		if (audioPlayer != null) {
			audioPlayer.setStreamType(streamType);
		}
	}

	/**
	 * When leaving background mode, the decoder is given the surface again through resetSurface.
	 * When entering it, the surface is only stored.
	 */
	public void setBackgroundModeEnabled(boolean enabled, Surface surface)
			throws IllegalStateException {
		this.backgroundModeEnabled = enabled;
		this.surface = surface;

		if (!enabled && videoThread != null) {
			videoThread.resetSurface(surface);
		}

		if (videoThread != null) {
			videoThread.setBackgroundMonitoringEnabled(enabled);
		}
	}

	/**
	 * Only stores the surface. It reaches the decoder through videoThread.init in start, or
	 * through setBackgroundModeEnabled.
	 */
	public void setDisplay(Surface surface) {
		this.surface = surface;
	}

	public void setLatencyProcessingEnabled(boolean enabled) {
		this.latencyProcessingEnabled = enabled;
	}

	public void setP2pAvPlayerListener(P2pAVPlayerListener l) {
		this.listener = l;
	}

	/**
	 * Sent to the source at once if start has run; otherwise start applies it.
	 */
	public void setStreamMode(int mode) {
		this.streamMode = mode;

		if (source != null) {
			source.setStreamMode(streamMode);
		}
	}

	public void setSyncByTimestamp(boolean sync) {
		if (videoThread != null) {
			videoThread.setSyncByTimestamp(sync);
		}
	}

	public void setVideoEnabled(boolean enabled) {
		this.videoEnabled = enabled;

		if (videoThread != null) {
			videoThread.setVideoEnabled(videoEnabled);
		}
	}

	public void setVideoFpsDefault(int fps) {
		// The watchdog reads videoFps only once, when its thread starts, to size maxBuffer. A
		// change made after start does not move that cap.
		this.videoFps = fps;
		if (videoThread != null) {
			videoThread.setVideoFpsDefault(videoFps);
		}
	}

	/**
	 * Both this value and the rotation below take effect only in start.
	 */
	public void setVideoOutCropEnabled(boolean enabled) {
		this.videoOutCropEnabled = enabled;
	}

	public void setVideoRotationDeg(double videoRotationDeg) {
		this.videoRotationDeg = videoRotationDeg;
	}

	public void setWriteAudioToFile(boolean writeAudioToFile) {
		this.writeAudioToFile = writeAudioToFile;

		if (audioPlayer != null) {
			audioPlayer.setWriteAudioToFile(writeAudioToFile);
		}
	}

	/**
	 * Call once per instance: videoThread and audioThread are created in the constructor, and a
	 * Java Thread can be started only once. The source is set up before the decoder and audio pump
	 * begin reading from it. The pump is created before startMonitor so the watchdog can watch it.
	 */
	public void start(String streamId, P2pClient client) {
		this.streamId = streamId;
		Logger.d("Start P2PAVPlayer..." + streamId);

		source = new P2PAVSource(streamId, client);
		source.setVideoRotationDeg(videoRotationDeg);
		source.setStreamMode(streamMode);
		source.init();

		if (videoThread != null) {
			videoThread.setVideoEnabled(videoEnabled);
			videoThread.setVideoOutCropEnabled(videoOutCropEnabled);
			videoThread.init(surface, source);
			videoThread.start();
		}

		if (audioThread != null) {
			if (audioPlayer != null) {
				audioPlayer.setAudioEnabled(audioEnabled);
				audioPlayer.setStreamType(audioStreamType);
			}

			audioThread.start();

			audioPump = new AudioPumpThread();
			audioPump.start();
		}

		startMonitor();

		// No first frame will arrive to fire onFirstFrame when video is off or the player is in
		// background mode, so started is reported here.
		if (!videoEnabled || backgroundModeEnabled) {
			Log.d("P2PAVPlayer",
					"Video stream is not enabled, notify stream started");
			if (eventHandler != null) {
				eventHandler.notifyStarted();
			}
		}
	}

	/**
	 * Pulls audio packets from the source and writes them to the PCMPlayer until requestStop. It
	 * records when data last arrived so the watchdog can tell whether audio is still flowing.
	 */
	class AudioPumpThread extends Thread {
		/**
		 * volatile because requestStop is called from a different thread than the one that runs
		 * the loop.
		 */
		private volatile boolean running = true;

		private long timeoutMillis = (40 * 1000);
		private long lastPacketTime = -1;

		public void requestStop() {
			running = false;
		}

		/**
		 * Returns true while lastPacketTime is still -1, which means run has not started. For
		 * example, with the last packet at t=0, a check at t=40,001 ms gives 40,001 > 40,000 and
		 * returns false.
		 */
		public boolean isDataRecent() {
			long currentTime = System.currentTimeMillis();

			if (lastPacketTime != -1) {
				if (currentTime - lastPacketTime > timeoutMillis) {
					return false;
				}
			}

			return true;
		}

		@Override
		public void run() {
			byte[] audioData;

			// Starts the timeout window when the pump starts, so the first packet has 40 seconds
			// to arrive.
			lastPacketTime = System.currentTimeMillis();

			while (running) {
				P2PPacket packet = source.readAudioData();

				if (packet != null) {
					lastPacketTime = System.currentTimeMillis();
					// The whole backing array is written, with the packet timestamp passed as its
					// presentation time.
					audioData = packet.getByteBuffer().array();
					audioPlayer.writePCMWithPTS(audioData,
							audioData.length, packet.getTs());
				} else {
					try {
						// When no packet is ready, the thread waits 500 ms instead of spinning. An
						// interrupt from close cuts the wait short, and the loop then checks
						// running.
						Thread.sleep(500);
					} catch (Exception e) {
					}
					continue;
				}
			}
		}
	}

	/**
	 * Once a second, checks that video is alive and audio recent, and applies the latency flush
	 * while both are. As soon as either fails, it posts one stop event and ends; it never restarts
	 * itself.
	 */
	private class StreamWatchdogThread extends Thread {
		private EventHandler eventHandler;
		private boolean running = true;

		private VideoDecoderThread videoThread;
		private AudioPumpThread audioPump;

		private boolean videoCheckEnabled = true;
		private boolean audioCheckEnabled = true;

		private int maxBuffer;

		public StreamWatchdogThread(EventHandler handler) {
			this.eventHandler = handler;
		}

		public void requestStop() {
			running = false;
		}

		public void setAudioPump(AudioPumpThread pump) {
			audioPump = pump;
		}

		public void setVideoThread(VideoDecoderThread decoder) {
			videoThread = decoder;
		}

		public void setVideoCheckEnabled(boolean enabled) {
			videoCheckEnabled = enabled;
		}

		@Override
		public void run() {
			boolean videoActive, audioActive;
			maxBuffer = (int) (videoFps * StreamConstant.BUFFER_SIZE_MAX_SEC);

			long lastLatencyCheckTime = System.currentTimeMillis();
			while (running) {
				videoActive = true;
				audioActive = true;
				if (videoCheckEnabled) {
					// A missing decoder thread counts as dead video.
					videoActive = videoThread != null
							&& videoThread.isStreamAlive();
				}

				if (audioCheckEnabled) {
					// Without an audio pump there is no audio stream to watch
					audioActive = audioPump == null || audioPump.isDataRecent();
				}

				// Check if stream alive or not
				if (videoActive && audioActive) {
					// Check the buffer size(latency)
					if (latencyProcessingEnabled
							&& streamMode == StreamConstant.STREAM_MODE_LIVE) {
						// Runs at most once every 5 seconds, and only in live mode with latency
						// processing on.
						if (System.currentTimeMillis() - lastLatencyCheckTime >= StreamConstant.BUFFER_CHECKING_INTERVAL_MILLIS) {
							if (source != null) {
								int v = source.getVideoQueueSize();

								Log.d("P2PAVPlayer",
										"*******************Process latency checking**************v "
												+ v + " max buff " + maxBuffer);

								// When more frames are queued than the cap, the source queues and
								// the audio player buffer are both dropped so playback catches up
								// to live.
								if (v > maxBuffer) {
									Log.d("P2PAVPlayer",
											"Flush player buffer to reduce latency");

									source.flushData();

									if (audioPlayer != null) {
										audioPlayer.flush();
									}
								}
							}

							// The check time is reset even when source is null, so the next check
							// is again 5 seconds away.
							lastLatencyCheckTime = System.currentTimeMillis();
						}
					}

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				} else {
					Log.d("P2PAVPlayer", "Video stream valid? " + videoActive
							+ ", audio stream valid? " + audioActive);

					running = false;

					if (eventHandler != null) {
						eventHandler.notifyStopped();
					}
					break;
				}
			}
		}
	}

	private class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		public void notifyStarted() {
			sendEmptyMessage(EVENT_VIDEO_STREAM_STARTED);
		}

		public void notifyStopped() {
			sendEmptyMessage(EVENT_VIDEO_STREAM_STOPPED);
		}

		/**
		 * Runs on the Looper chosen in initEventHandler. With no listener set, the event is
		 * dropped.
		 */
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case EVENT_VIDEO_STREAM_STARTED:
				if (listener != null) {
					listener.onVideoStreamStarted(streamId);
				}
				break;
			case EVENT_VIDEO_CODEC_ERROR:
				Log.d("P2PAVPlayer", "P2PAVPlayer received VIDEO_CODEC_ERROR");

				if (listener != null) {
					listener.onVideoDecoderError(streamId);
				}
				break;
			case EVENT_VIDEO_STREAM_STOPPED:
				if (listener != null) {
					listener.onVideoStreamStopped(streamId);
				}
				break;
			default:
				break;
			}
		}
	}
}
