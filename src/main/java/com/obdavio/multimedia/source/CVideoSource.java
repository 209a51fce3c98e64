package com.obdavio.multimedia.source;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface CVideoSource {

	/**
	 * Get media format extracted from source
	 *
	 */
	MediaFormat getMediaFormat();

	/**
	 * PTS of the last sample read, in microseconds, as passed to MediaCodec.
	 */
	long getPts();

	boolean hasVideoData();

	int readSampleData(ByteBuffer buffer, int offset);

	/**
	 * Enable or disable video playback
	 */
	void setVideoEnabled(boolean enabled);

	/**
	 * Enable or disable audio playback
	 *
	 */
	void setAudioEnabled(boolean enabled);
}
