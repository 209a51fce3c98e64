/*
 * Buffers audio and video packets delivered by a P2P client and exposes the video to the decoder
 * as a CVideoSource. P2P callbacks push packets into two concurrent queues, while readSampleData
 * and readAudioData drain them from consumer threads, so producer and consumer run on different
 * threads without locking. Call setVideoRotationDeg before init, because init builds the fixed
 * H.264 format, registers this object with the client and reads the rotation at that point; close
 * unregisters it. Video is not queued until a key frame arrives. In key-frame-only mode, non-key
 * frames are dropped both on receipt and on read, and disabling a stream flushes its queue.
 */
package com.obdavio.multimedia.source;

import android.media.MediaFormat;
import android.util.Log;

import com.melretro.P2pClient;
import com.p2p.handler.P2pDataHandler;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This is a wrapper class used to encapsulate audio / video data received from
 * P2P connection and provide the video {@code MediaFormat}.
 *
 */
public class P2PAVSource implements CVideoSource, P2pDataHandler {


	/**
	 * Queues and decodes only key frames and turns audio off, as applied by setStreamMode.
	 */
	public static final int STREAM_MODE_KEY_FRAME_ONLY = 1;
	/**
	 * Queues all video frames after the first key frame and turns audio on; this is the default
	 * mode.
	 */
	public static final int STREAM_MODE_AV = 0;


	// audio is on or off
	private boolean audioEnabled;
	/**
	 * Holds P2PPacket instances that readAudioData removes one at a time; it is cleared when audio
	 * is disabled.
	 */
	private ConcurrentLinkedQueue audioQueue;
	private MediaFormat mediaFormat;
	/**
	 * The last video packet returned by readSampleData; getPts reads its timestamp, so getPts is
	 * valid only after a successful read.
	 */
	private P2PPacket currentPacket;

	/**
	 * Until the first key frame arrives, every video frame is dropped, so the decoder's first
	 * input is a frame it can start from.
	 */
	private boolean keyFrameSeen;

	private P2pClient p2pClient;
	private int rotationDegrees = 0;
	/**
	 * Checked both when packets arrive and when they are read.
	 */
	private int streamMode;

	// video is on or off
	private boolean videoEnabled;
	/**
	 * Filled on the P2P callback thread and drained by readSampleData on the decoder thread.
	 */
	private ConcurrentLinkedQueue videoQueue;


	/**
	 * The uid argument is not stored; registration with the client is deferred to init.
	 */
	public P2PAVSource(String uid, P2pClient p2pClient) {

		this.streamMode = STREAM_MODE_AV;
		this.audioEnabled = true;
		this.videoEnabled = true;
		this.videoQueue = new ConcurrentLinkedQueue();
		this.audioQueue = new ConcurrentLinkedQueue();
		this.p2pClient = p2pClient;
	}

	public void close() {

		// Unregistering stops new packets from arriving; packets already queued stay in the
		// queues.
		if (p2pClient != null) {
			p2pClient.removeP2pDataHandler(this);
		}
	}

	public void flushAudioBuffer() {

		if (audioQueue != null) {
			audioQueue.clear();
		}
	}

	/**
	 * Clears both queues without touching keyFrameSeen.
	 */
	public void flushData() {

		if (videoQueue != null) {
			videoQueue.clear();
		}
		if (audioQueue != null) {
			audioQueue.clear();
		}
	}

	public void flushVideoBuffer() {

		if (videoQueue != null) {
			videoQueue.clear();
		}
	}

	public int getAudioQueueSize() {

		return (audioQueue != null ? audioQueue.size() : 0);
	}


	@Override
	public MediaFormat getMediaFormat() {
		// Returns null until init has built the format.
		return mediaFormat;
	}

	public long getPts() {
		// Multiplies the packet timestamp by 1000; VideoDecoderThread divides presentationTimeUs
		// by 1000 again, so its pacing works in the packet's own unit.
		return currentPacket.getTs()*1000;

	}

	public int getVideoQueueSize() {

		return (videoQueue != null ? videoQueue.size() : 0);
	}

	@Override
	public boolean hasVideoData() {

		// VideoDecoderThread polls this before taking an input buffer, and sleeps when it returns
		// false.
		return !(videoQueue == null || videoQueue.isEmpty());
	}

	public void init() {

		Log.d("cin_mmi", "Init AV source, rotation deg? " +
				rotationDegrees);

		// The format is always H.264 at 1280x720, whatever the stream actually carries.
		mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
				1280, 720);
		mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
		// Uses the rotation stored before this call, so a later setVideoRotationDeg does not
		// change the format.
		mediaFormat.setInteger("rotation-degrees", rotationDegrees);

		// Packets start arriving only after this registration.
		if (p2pClient != null) {
			p2pClient.addP2pDataHandler(this);
		}
	}

	@Override
	public void onP2pDataReceived(String uid, byte[] bytes, int i, long
			timestamp, int type, boolean frameFlag) {
		// Type 1 carries video and type 2 audio, the same codes that P2PPacket's factories pass;
		// other types are ignored.
		if (type == 1) {
			if (videoEnabled) {
				// The first key frame both sets keyFrameSeen and is itself queued.
				if (!keyFrameSeen) {
					if (frameFlag) {
						keyFrameSeen = true;
						P2PPacket pkt =
								P2PPacket.createVideoPacketWithData(bytes,timestamp, frameFlag);
						videoQueue.add(pkt);
					}
				} else {
					// After the first key frame, AV mode queues every frame, while key-frame-only
					// mode drops non-key frames before they are queued.
					if (STREAM_MODE_AV == streamMode) {
						P2PPacket pkt =
								P2PPacket.createVideoPacketWithData(bytes,timestamp, frameFlag);
						videoQueue.add(pkt);
					} else {  //只播放关键帧
						if (frameFlag)
						{
							P2PPacket pkt =
									P2PPacket.createVideoPacketWithData(bytes,timestamp, frameFlag);
							videoQueue.add(pkt);
						}
					}
				}
			}
		} else if (type == 2) {
			// Audio is queued only while enabled, and audio has no key-frame gate.
			if (audioEnabled) {
				P2PPacket apkt = P2PPacket.createAudioPacketWithData(bytes, timestamp);
				audioQueue.add(apkt);
			}
		}
	}

	@Override
	public void onP2pJpegDataReceived(String uid, byte[] bytes, int i) {
		// JPEG data is queued as a key video frame with timestamp 0, whatever the videoEnabled,
		// keyFrameSeen or stream mode settings are.
		P2PPacket pkt =
				P2PPacket.createVideoPacketWithData(bytes,0, true);
		videoQueue.add(pkt);
	}

	@Override
	public void onP2pTalkbackDataReceived(String uid, byte[] bytes, int i) {


	}

	public P2PPacket readAudioData() {
		P2PPacket pkt = null;
		// Returns null when the queue is empty; otherwise it takes the head packet out of the
		// queue.
		if (audioQueue != null && !audioQueue.isEmpty()) {
			pkt = (P2PPacket) audioQueue.peek();
			if (pkt != null) {
				audioQueue.remove(pkt);
			}
		}
		return pkt;
	}

	@Override
	public int readSampleData(ByteBuffer buffer, int offset) {
		P2PPacket pkt = null;

		// Returns -1 when the queue is empty; VideoDecoderThread then queues an empty input
		// buffer.
		if (videoQueue != null && !videoQueue.isEmpty()) {
			pkt = (P2PPacket) videoQueue.peek();
			if (pkt != null) {
				videoQueue.remove(pkt);
				// The packet is already out of the queue at this point, so in key-frame-only mode
				// a non-key packet is dropped and the call returns -1.
				if(streamMode == STREAM_MODE_AV){
					currentPacket = pkt;
					ByteBuffer buff = pkt.getByteBuffer();
					// Copies the packet's whole backing array; the target buffer needs room for
					// it.
					buffer.put(buff.array());
					// The packet buffer's position equals its data length after construction, so
					// this is the sample size.
					return buff.position();
				}else if(streamMode == STREAM_MODE_KEY_FRAME_ONLY){
					if(pkt.isKey()){
						currentPacket = pkt;
						ByteBuffer buff = pkt.getByteBuffer();
						buffer.put(buff.array());
						return buff.position();
					}

				}



			}
		}
		return -1;
	}

	@Override
	public void setAudioEnabled(boolean audioEnabled) {

		this.audioEnabled = audioEnabled;
		// Disabling audio also discards the audio already queued.
		if (!audioEnabled) {
            /* Flush all audio buffers so far to release resource */
			flushAudioBuffer();
		}
	}
	public void setStreamMode(int streamMode)
	{
		this.streamMode = streamMode;
		// AV mode turns audio on, while any other mode turns it off and flushes the audio queue.
		if (this.streamMode == STREAM_MODE_AV) {
			setAudioEnabled(true);
		} else {
			setAudioEnabled(false);
		}
	}

	@Override
	public void setVideoEnabled(boolean videoEnabled) {

		this.videoEnabled = videoEnabled;
		// Disabling video discards the frames already queued; this runs when VideoDecoderThread
		// reports background monitoring or disabled video.
		if (!videoEnabled) {
            /* Flush all video buffers so far to release resource */
			flushVideoBuffer();
		}
	}

	public void setVideoRotationDeg(double deg) {

		// The fraction is dropped, so 90.7 becomes 90; the new value only takes effect at the next
		// init.
		rotationDegrees = (int) deg;
	}


}
