/*
 * Finds a camera's LAN address through the remote command channel. startScan queues a background
 * job that waits up to 10 s for the communicator, asks the camera for its info, pulls a localip
 * value from the reply, and confirms it by matching the device MAC over a direct local command. A
 * volatile state field is shared by the caller, the executor thread and the async callback. Each
 * failure path sets it to 4 and stopScan sets 5, while getScanResults polls it and then returns
 * the stored result, or null.
 */
package com.obdavio.command.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obdavio.command.CommandCommunicator;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.obdavio.command.util.CommandHelper;
import com.obdavio.discovery.DiscoveryResult;
import com.obdavio.discovery.LocalDiscoveryResult;
import com.obdavio.discovery.ScanProfile;
import com.util.NetworkUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MqttDiscoveryStrategy implements LocalDiscoveryStrategy {
	
	private Context context;
	private boolean skipLocalDiscovery = false;
	private ExecutorService executor;
	// 3 = scanning, 4 = finished, 5 = stopped
	private volatile int state;
	private CommandCommunicator communicator;
	/**
	 * Stays null unless the MAC check in probeLocalDevice matches, and is reset by each startScan.
	 */
	private DiscoveryResult result;
	private ScanProfile scanProfile;
	
	public MqttDiscoveryStrategy(Context context, CommandCommunicator communicator) {
		this.context = context;
		this.communicator = communicator;
	}
	
	private void awaitReadyThenQuery() {
		// Waiting ends after 10 s, when the communicator is ready, or when the session finishes or
		// is stopped. After a timeout the query is still attempted, and requestCameraInfo ends the
		// session if the communicator is not ready.
		long waitBeforeExit = System.currentTimeMillis() + 10000;
		while ((state != 4) && (state != 5)) {
			if (communicator.isReady()) {
				break;
			}
			if (System.currentTimeMillis() >= waitBeforeExit) {
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				//do nothing
			}
		}
		//here it means that mqtt command is ready or timeout waiting for mqtt
		if ((state != 4) && (state != 5)) {
			requestCameraInfo();
		} else {
			Log.d("accessory-link", "MQTT scan session interrupt, exit...");
		}
	}
	
	private void parseLocalIp(String actualInfo) {
		String[] paramItems = null;
		if (actualInfo != null) {
			// Example: "a=1&localip=X" splits into "a=1" and "localip=X", and the first item
			// starting with localip= yields "X".
			if (actualInfo.contains("&")) {
				//multiple pair of param
				paramItems = TextUtils.split(actualInfo, "&");
			} else {
				//single pair of param
				paramItems = new String[]{actualInfo};
			}
		}
		
		String lastLocalIp = null;
		
		if (paramItems != null) {
			for (String paramItem : paramItems) {
				if (paramItem == null) continue;

				if (paramItem.startsWith("localip=")) {
					int index = paramItem.indexOf("=");
					String sIp = paramItem.substring(index + 1);
					lastLocalIp = sIp;
					break;
				}
			}
		}
		
		Log.d("accessory-link", "Extract local IP done: " + lastLocalIp);
		if (!TextUtils.isEmpty(lastLocalIp)) {
			probeLocalDevice(lastLocalIp);
		}
		
		// Set even when no IP was found or the MAC did not match, so getScanResults stops waiting
		// and returns null.
		state = 4;
	}
	
	private boolean submitTask(Runnable task) {
		boolean submit = false;
		try {
			// A rejected task, for example after stopScan has shut the executor down, returns
			// false so that callers end the session.
			executor.submit(task);
			submit = true;
		} catch (Exception e) {
			//do nothing, submit will be failed
		}
		return submit;
	}
	
	private void requestCameraInfo() {
		if (communicator.isReady()) {
			communicator.sendCommandToCameraAsync("get_caminfo", null, 10000, new ICommandCommunicatorHandler() {
				
				@Override
				public void onCommandResponse(String command, final String response) {
					Log.d("accessory-link", "MQTT scan, get caminfo res: " + response);
					if (response != null) {
						// response echoes the command name followed by its parameters
						if (response.startsWith(command)) {
							// Drops the first 13 characters, which are the 11-character command
							// name plus two more, leaving the parameter string. Parsing and the
							// blocking MAC probe then run on the executor rather than on the
							// callback thread.
							final String ip = response.substring(13);
							boolean submit = submitTask(new Runnable() {
								
								@Override
								public void run() {
									
									parseLocalIp(ip);
								}
							});
							if (!submit) {
								state = 4;
							}
						} else {
							state = 4;
						}
					} else {
						state = 4;
					}
				}

				@Override
				public void onCommandFailed() {
					state = 4;
				}
			});
		} else {
			state = 4;
		}
	}
	
	private void probeLocalDevice(String ip) {
		String actualInfo = CommandHelper.getInstance().sendLocalCommandGetStringResponse(ip, "get_mac_address", null, 2000);
		Log.d("accessory-link", "MQTT scan: get mac res: " + actualInfo);
		String mac = NetworkUtils.strip_colon_from_mac(scanProfile.get_MAC());
		// The reply must equal the profile MAC after strip_colon_from_mac, ignoring case;
		// otherwise no result is recorded.
		if ((actualInfo != null) && (actualInfo.equalsIgnoreCase(mac))) {
			//save local ip
			if (!TextUtils.isEmpty(ip)) {
				try {
					// An unresolvable address is only logged, and the result is still saved.
					scanProfile.setInetAddr(InetAddress.getByName(ip));
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
			
			//save a result
			ScanProfile[] profiles = {scanProfile};
			LocalDiscoveryResult localResult = new LocalDiscoveryResult(profiles);
			localResult.setLocalDiscoverySkipped(skipLocalDiscovery);
			this.result = localResult;
		}
	}

	@Override
	public DiscoveryResult getScanResults(long timeout) {
		//wait for state of discovery strategy
		long waitTime = System.currentTimeMillis() + timeout;
		while ((state != 4) && (state != 5)) {
			if (System.currentTimeMillis() > waitTime) {
				//time out
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				//do nothing
			}
		}
		
		DiscoveryResult dlResults = result;
		// Marking the session finished after the wait also stops a still-running
		// awaitReadyThenQuery loop from sending its query.
		state = 4;
        return dlResults;
	}

	@Override
	public void startScan(ScanProfile[] scanProfiles) {
		// A new executor is created for each scan because stopScan shuts the previous one down.
		executor = Executors.newSingleThreadExecutor();
		result = null;
		
		if ((scanProfiles == null) || (scanProfiles.length <= 0)) {
			//no scan data, since we support only one camera at one session
			state = 4;
		} else {
			state = 3;
			// Only the first profile is scanned.
			scanProfile = scanProfiles[0];
			boolean submit = submitTask(new Runnable() {

				@Override
				public void run() {
					awaitReadyThenQuery();
				}
			});
			if (!submit) {
				state = 4;
			}
		}
	}

	@Override
	public void stopScan() {
		if (executor != null) {
			// shutdown does not interrupt a running job; setting state to 5 below is what ends its
			// waiting loop.
			executor.shutdown();
		}
		state = 5;
	}

}
