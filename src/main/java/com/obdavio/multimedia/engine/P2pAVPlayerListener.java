/*
 * Callbacks carrying the stream id: decoder error, stream start, stream stop.
 */
package com.obdavio.multimedia.engine;

public interface P2pAVPlayerListener {
	public void onVideoDecoderError(String streamId);

	public void onVideoStreamStarted(String streamId);

	public void onVideoStreamStopped(String streamId);
}
