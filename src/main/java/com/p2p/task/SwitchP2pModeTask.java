/*
 * Applies one RMC channel mode to a list of P2P clients in the background. For each valid client
 * it sets the mode on the direct and relay channels, then sends a set-mode request over the
 * client's RMC channel and parses the reply. The task result is true if at least one client
 * replied with code 0. Null or invalid clients are logged and skipped, and cancellation stops the
 * loop between clients.
 */
package com.p2p.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.melretro.P2pClient;
import com.melretro.RmcChannel;
import com.p2p.P2pUtils;

import java.util.ArrayList;
import java.util.List;

public class SwitchP2pModeTask extends AsyncTask<Void, Void, Boolean> {
	/**
	 * Raw list holding the copy made in setP2pClients; the loop casts each entry to P2pClient.
	 */
	private List p2pClients = null;
	
	private int rmcMode = -1;
	private String apiKey = null;

	public String getApiKey() {
		return apiKey;
	}

	public List<P2pClient> getP2pClients() {
		return p2pClients;
	}

	public int getRmcMode() {
		return rmcMode;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setP2pClients(List<P2pClient> p2pClients) {
		// Clearing the old copy also empties any list that getP2pClients returned earlier.
		if (this.p2pClients != null) {
			this.p2pClients.clear();
		}
		
		this.p2pClients = new ArrayList<P2pClient>(p2pClients);
	}

	public void setRmcMode(int rmcMode) {
		this.rmcMode = rmcMode;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean modeChanged = false;
		
		if (p2pClients != null) {
			for (Object object : p2pClients) {
				if (isCancelled()) {
					break;
				}
				
				P2pClient p2pclient = (P2pClient)object;
				if (p2pclient != null) {
					String registrationId = p2pclient.getRegistrationId();
					
					if (p2pclient.isValid()) {
						if (p2pclient.getRmcDirectChannel() != null) {
							p2pclient.getRmcDirectChannel().setChannelMode(rmcMode);
						}
						if (p2pclient.getRmcRelayChannel() != null) {
							p2pclient.getRmcRelayChannel().setChannelMode(rmcMode);
						}
						
						String commandToSend = P2pUtils.buildSetRmcModeParams(rmcMode, p2pclient);
						
						Log.i("p2p", "Switching to mode: " + RmcChannel.getRmcChannelModeName(rmcMode) + ", cmd: " + commandToSend);
						// Both channel modes are set locally before this request, so they stay
						// changed even if the device rejects it.
						String response = p2pclient.getRmcChannel().sendCommand("req=" + commandToSend);
						Log.i("p2p", "Switching to mode: " + RmcChannel.getRmcChannelModeName(rmcMode) + " DONE, res: " + response);
						if (!TextUtils.isEmpty(response) && response.startsWith("p2p_ses_mode_set")) {
							// skip the command name and the ": " separator
							String errorCode = response.substring(18);
							// A reply of "p2p_ses_mode_set: 0" leaves "0" and counts as success;
							// any other code leaves modeChanged as it was.
							if (!TextUtils.isEmpty(errorCode) && errorCode.equalsIgnoreCase("0")) {
								Log.i("p2p", "Update RMC channel mode: " + RmcChannel.getRmcChannelModeName(rmcMode) + " for p2p client: " + registrationId);
								modeChanged = true;
							}
						}
					} else {
						Log.i("p2p", "Switching to mode " + RmcChannel.getRmcChannelModeName(rmcMode) + " failed, p2p client is not valid");
					}
				} else {
					Log.i("p2p", "Switching to mode " + RmcChannel.getRmcChannelModeName(rmcMode) + " failed, p2p client is null");
				}
			}
		}
		
		return modeChanged;
	}

}
