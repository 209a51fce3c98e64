/*
 * Adapts a P2pClient's RMC channel to the TalkbackCommunicator contract: readiness comes from the
 * client, packet size and data type come from the flags and sample rate, and each talkback buffer
 * is forwarded to the channel. setTalkbackSampleRate reads useRawData at call time, so
 * setUseRawData must be called first for the data type to reflect raw mode. Start and stop do no
 * work and report true.
 */
package com.p2p.talkback;

import android.util.Log;

import com.obdavio.talkback.TalkbackCommunicator;
import com.melretro.P2pClient;

import java.io.IOException;

public class P2pTalkbackCommunicator extends TalkbackCommunicator {
	private P2pClient p2pClient;
	private boolean useRawData = false;
	private boolean supportLargePacket = false;
	/**
	 * Type tag sent with encoded data: 1 for 8000 Hz, 2 for 16000 Hz, and 0 in raw mode, as chosen
	 * in setTalkbackSampleRate.
	 */
	private int talkbackDataType = 1;
	private int talkbackSampleRate = 8000;

	@Override
	public int getRawPacketSize() {
		// Raw PCM always uses 512-byte packets, whatever supportLargePacket says.
		if (useRawData) {
			return 512;
		}
		
		if (supportLargePacket) {
			return 4096;
		} else {
			return 1024;
		}
	}

	public int getTalkbackDataType() {
		return talkbackDataType;
	}

	@Override
	public boolean isReady() {
		if (p2pClient != null) {
			return p2pClient.isValid();
		}
		
		return false;
	}

	@Override
	public int sendTalkbackData(byte[] data, int offset, int size) throws IOException {
		if (p2pClient != null && p2pClient.getRmcChannel() != null) {
			if (useRawData) {
				return p2pClient.getRmcChannel().sendPcmTalkbackData(data, offset, size);
			} else {
				return p2pClient.getRmcChannel().sendTalkbackData(data, offset, size, talkbackDataType);	
			}
		}

		// -1 means there is no client or no channel, and nothing was sent.
		return -1;
	}

	public void setP2pClient(P2pClient p2pClient) {
		this.p2pClient = p2pClient;
	}

	public void setSupportLargePacket(boolean supportLargePacket) {
		this.supportLargePacket = supportLargePacket;
	}

	public void setTalkbackSampleRate(int sampleRate) {
		talkbackSampleRate = sampleRate;
		
		if (useRawData) {
			talkbackDataType = 0;
		} else {
			// Any rate other than 16000, for example 44100, falls back to type 1.
			switch (sampleRate) {
			case 16000:
				talkbackDataType = 2;
				break;
			case 8000:
			default:
				talkbackDataType = 1;
				break;
			}
		}
		
		Log.d("p2p", "P2P talkback communicator, set talkback sample rate: " + sampleRate + ", talkback type: " + talkbackDataType);
	}

	public void setUseRawData(boolean useRawData) {
		this.useRawData = useRawData;
	}

	@Override
	public boolean startTalkback() {
		return true;
	}

	@Override
	public boolean stopTalkback() {
		return true;
	}
}
