/*
 * Holds one audio or video frame copied into its own ByteBuffer, together with its timestamp and
 * key-frame flag. The static factories build audio packets, which are never key frames, and video
 * packets.
 */
package com.obdavio.multimedia.source;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class P2PPacket {


	private ByteBuffer buffer;

	private long timestamp;
	private boolean keyFrame;


	/**
	 * Copies the data into a buffer of exactly its length, so afterwards the position equals
	 * data.length and nothing remains to write; P2PAVSource relies on that position as the sample
	 * size.
	 */
	private P2PPacket(int type, byte[] data, long timestamp, boolean keyFrame) {

		buffer = ByteBuffer.allocate(data.length);
		((Buffer) buffer).clear();
		// The copy means later changes to the caller's array do not affect the queued packet.
		buffer.put(data);
		this.timestamp = timestamp;
		this.keyFrame = keyFrame;

	}


	public static P2PPacket createAudioPacketWithData(byte[] data, long timestamp) {

		return new P2PPacket(2, data, timestamp, false);
	}
	public static P2PPacket createVideoPacketWithData(byte[] data,long timestamp, boolean keyFrame) {

		return new P2PPacket(1, data, timestamp, keyFrame);
	}

	public ByteBuffer getByteBuffer() {

		return buffer;
	}


	public long getTs() {

		return timestamp;
	}

	public boolean isKey() {

		return keyFrame;
	}
}
