/*
 * Constants shared by the streaming player: a log tag and preference keys, Android MediaFormat key
 * names, timeouts, packet type and stream mode codes, audio and video defaults, and integer codes
 * for status messages. Each value is a compile-time constant, so code that uses it holds a copy of
 * the value and must be rebuilt when it changes.
 */
package com.obdavio.multimedia.constant;

public class StreamConstant {
	public final static String TAG = "cin_mmi";
	public final static String PREFS_CAMERA_UDID = "string_camera_udid";
	public final static String DEFAULT_BASIC_AUTH_USR = "camera";

	/**
	 * Key names used in an Android MediaFormat for the crop rectangle and the rotation of decoded
	 * video.
	 */
	public static final String MEDIA_FORMAT_KEY_CROP_LEFT = "crop-left";
	public static final String MEDIA_FORMAT_KEY_CROP_RIGHT = "crop-right";
	public static final String MEDIA_FORMAT_KEY_CROP_BOTTOM = "crop-bottom";
	public static final String MEDIA_FORMAT_KEY_CROP_TOP = "crop-top";
	public static final String MEDIA_FORMAT_KEY_ROTATION_DEG = "rotation-degrees";

	/**
	 * 40 * 1000 gives 40,000 ms, or 40 seconds; AudioPumpThread uses the same 40-second figure as
	 * its own literal.
	 */
	public final static long STREAM_TIMEOUT_MILLIS = (40 * 1000);

	public final static int PACKET_TYPE_VIDEO = 1;
	public final static int PACKET_TYPE_AUDIO = 2;

	/**
	 * The watchdog in P2PAVPlayer flushes buffers to cut latency only when the mode is
	 * STREAM_MODE_LIVE.
	 */
	public final static int STREAM_MODE_LIVE = 0;
	public final static int STREAM_MODE_PREVIEW = 1;

	public final static int STOP_REASON_USER = 1;
	public final static int STOP_REASON_TIMEOUT = 2;

	public final static String PREFS_NAME = "DEMO_APP_SETTINGS";

	/**
	 * With these defaults, audio at 8000 Hz, one channel and 2 bytes per sample comes to 8000 * 1
	 * * 2 = 16,000 bytes per second.
	 */
	public final static boolean AUDIO_ENABLED_DEFAULT = true;
	public final static int AUDIO_CHANNELS_DEFAULT = 1; // MONO
	public final static int AUDIO_SAMPLE_SIZE_DEFAULT = 2; // 16-bit PCM
	public final static int AUDIO_SAMPLE_RATE_DEFAULT = 8000;// 8k
	public final static int TALKBACK_CHUNK_SIZE_DEFAULT = 1024;

	public final static boolean VIDEO_ENABLED_DEFAULT = true;
	public final static int VIDEO_FPS_DEFAULT = 15;
	public final static boolean VIDEO_OUT_CROP_DEFAULT = false;
	public final static int VIDEO_CONFIG_LOW = 0;
	/**
	 * The watchdog multiplies this by the frame rate to get its video queue cap: at 15 fps, 15 *
	 * 1.5 = 22.5, which the int cast cuts to 22 frames.
	 */
	public final static float BUFFER_SIZE_MAX_SEC = 1.5f;

	/**
	 * Every message code in this class is distinct, so one switch can tell them apart. Hex
	 * literals above 0x7fffffff are legal for an int in Java and hold negative values.
	 */
	public final static int MSG_PCM_RECORDER_ERR = 0xdeaddead;

	public final static int MSG_AUDIO_STREAM_HANDSHAKE_SUCCESS = 0xdeadbeec;
	public final static int MSG_AUDIO_STREAM_HANDSHAKE_FAILED = 0xdeadbeed;
	public final static int MSG_START_LOCAL_TALKBACK_SUCCESS = 0xdeadbeeb;
	public final static int MSG_START_LOCAL_TALKBACK_FAILED = 0xdeadbeea;
	public final static int MSG_SEND_AUDIO_DATA_TO_SOCKET_FAILED = 0xdeadbef0;

	public static final int MSG_CAMERA_IS_NOT_AVAILABLE = 0xca000009;

	public static final int MSG_SESSION_KEY_MISMATCHED = 0xca000008;

	public static final int MSG_VIDEO_STREAM_STATUS = 0xca00000e;
	public final static int MSG_VIDEO_FPS = 0xca00000d;
	public final static int MSG_VIDEO_SIZE_CHANGED = 0xca00000c;

	public final static int MSG_VIDEO_STREAM_SWICTHED_TO_UDT_RELAY_2 = 0xca00000a;
	public final static int MSG_RTSP_VIDEO_STREAM_BITRATE_BPS = 0xca00000b;

	public final static int MSG_VIDEO_STREAM_HAS_STOPPED = 0xca000007;
	public final static int MSG_VIDEO_STREAM_INTERNAL_ERROR = 0xca000006;
	public final static int MSG_PLAYBACK_COMPLETE = 0xca00000f;

	public static final int MSG_VIDEO_STREAM_HAS_STARTED = 0xca000004;
	public static final int MSG_VIDEO_STREAM_SWICTHED_TO_UDT_RELAY = 0xca000005;
	public static final int MSG_VIDEO_STREAM_HAS_STOPPED_FROM_SERVER =0xca000001;
	public static final int MSG_VIDEO_STREAM_HAS_STOPPED_TIMEOUT = 0xca000002;
	public static final int MSG_VIDEO_STREAM_HAS_STOPPED_UNEXPECTEDLY=0xca000003;
	/**
	 * The prefix matches any codec name that starts with it; the full name is one codec under that
	 * prefix.
	 */
	public static final String AVC_SOFTWARE_DECODER_NAME = "OMX.google.h264.decoder";
	public static final String AVC_SOFTWARE_DECODER_PREFIX = "OMX.google.";
	/**
	 * Appending a command to the prefix builds a query string, for example COMMAND_PREFIX +
	 * SET_DEVICE_AUDIO_ON gives "action=command&command=audio_out1".
	 */
	public static final String COMMAND_PREFIX="action=command&command=";
	public static final String SET_DEVICE_AUDIO_ON = "audio_out1";
	public static final String SET_DEVICE_AUDIO_OFF = "audio_out0";

	public static final String MIME_TYPE_AVC = "video/avc";
	/**
	 * The watchdog waits at least 5 * 1000 = 5000 ms between two checks of the video queue size.
	 */
	public static final long BUFFER_CHECKING_INTERVAL_MILLIS=(5 * 1000);
	public static final int ROTATION_DEGREE_0 = 0;
	public static final int ROTATION_DEGREE_90 = 90;
	public static final int ROTATION_DEGREE_180 = 180;
	public static final int ROTATION_DEGREE_270 = 270;

}
