/*
 * Discovers camera devices on the local Wi-Fi network with JmDNS, listing services of one fixed
 * type from the device's Wi-Fi address, and runs as a Runnable on a worker thread. When scan
 * profiles are set, each in-subnet profile is matched to a listed service by MAC and confirmed
 * through a TLS test or a get_mac_address query; other profiles are reported as not local without
 * probing. With no profiles, it accepts the first listed service whose reported MAC matches its
 * own answer. Each hit goes to the Handler, and the final result goes to the listener and to
 * threads polling the volatile finished flag.
 */
package com.obdavio.discovery;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obdavio.command.util.CommandHelper;
import com.galtaza.tls.LocalDevice;
import com.galtaza.tls.TLSResponse;
import com.util.NetworkUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.CancellationException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

class LocalDeviceScanner implements Runnable {
	
	private static final String TAG = "accessory-link";
	
	private Context context;
	private Handler handler;
	
	private JmDNS jmDns = null;
	private String serviceType;
	private BonjourListener serviceListener = null;
	private boolean enabled = true;
	/**
	 * Volatile because cancel() and the wait methods run on other threads than run(), and each
	 * must see the others' writes.
	 */
	private volatile boolean cancelled = false;
	private ScanProfile[] scanProfiles = null;
	private ScanProfile[] foundProfiles = null;
	private volatile boolean finished = false;
	private IDiscoveryListener discoveryListener;
	
	/**
	 * Set for each profile in turn, so the result's skipped flag reflects only the last profile
	 * the loop examined.
	 */
	private boolean skipped = false;
	
	public LocalDeviceScanner(Context context, Handler handler,
			IDiscoveryListener discoveryListener) {
		super();
		this.context = context;
		this.handler = handler;
		this.serviceType = "_camera._tcp.local.";
		this.discoveryListener = discoveryListener;
	}
	
	/**
	 * WifiInfo packs the IPv4 address low byte first; the shifts and masks unpack it, so
	 * 0x0100A8C0 becomes the bytes C0, A8, 00, 01, which is 192.168.0.1.
	 */
	public InetAddress getLocalAddress() throws UnknownHostException {
		WifiManager wifiManager = (WifiManager) 
			context.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int intaddr = wifiInfo.getIpAddress();
		Log.d(TAG, "Get local IP address");
		
		byte[] byteaddr = new byte[] { (byte) (intaddr & 0xff),
			(byte) (intaddr >> 8 & 0xff), (byte) (intaddr >> 16 & 0xff),
				(byte) (intaddr >> 24 & 0xff) };
		InetAddress addr = InetAddress.getByAddress(byteaddr);
		Log.d(TAG, "Get local IP address: " + String.format("found intaddr=%d, addr=%s, hostname = %s", intaddr, addr.toString(),
				addr.getHostName()));
		return addr;
	}

	/**
	 * Only logs events; matching in run() relies on the list() snapshot, not on these callbacks.
	 */
	private class BonjourListener implements ServiceListener {
		
		@Override
		public void serviceAdded(ServiceEvent e) {
			Log.d(TAG, "Service added: " + e.getInfo());
		}
		
		@Override
		public void serviceRemoved(ServiceEvent e) {
			Log.d(TAG, "Service removed: " + e.getInfo());
		}
		
		@Override
		public void serviceResolved(ServiceEvent e) {
			Log.d(TAG, "Service resolved: " + e.getInfo());
		}
	}
	
	/**
	 * Returns null for a null input; if the input starts with the prefix but has fewer than two
	 * characters after it, substring throws, the catch swallows it, and null is returned.
	 */
	private String stripPrefix(String prefix, String original) {
        
        String encodeResponse = null;
        
        try {
            if (original != null) {
                if (original.startsWith(prefix)) {
                    // skip the prefix and the two separator characters after it
                    encodeResponse = original.substring(prefix.length() + 2);
                } else {
                    encodeResponse = original;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodeResponse;
    }
	
	@Override
	public void run() {
		// Read once, so calling setScanProfiles after the scan has started has no effect on this
		// run.
		final ScanProfile[] profiles = this.scanProfiles;
		onStart();

		try {
			// Any failure here still calls complete(null) so waiting threads are released and the
			// listener gets an empty result.
			jmDns = JmDNS.create(getLocalAddress());
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			complete(null);
			return;
		} catch (IOException e1) {
			e1.printStackTrace();
			complete(null);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			complete(null);
			return;
		}

		serviceListener = new BonjourListener();
		jmDns.addServiceListener(serviceType, serviceListener);
		// Blocks for up to 1000 ms while collecting the services that answer.
		ServiceInfo[] service_info = jmDns.list(serviceType, 1000);
		Log.d(TAG, "Service info length: " + (service_info != null ? service_info.length : 0));

		InetAddress[] addrs = null;
		String[] mcAddrs = null;
		int[] ports = null;
		int numAddrs = 0;
		
		// Arrays are sized to the profile count; numAddrs rises at most once per profile, so
		// indexes stay in bounds.
		if (profiles != null && profiles.length != 0) {
			addrs = new InetAddress[profiles.length];
			mcAddrs = new String[profiles.length];
			ports = new int[profiles.length];
			for (ScanProfile scanProfile : profiles) {
				if (isCancelled()) {
					break;
				}
				
				// A profile outside the subnet is reported at once with inLocal false and is not
				// matched against any service.
				if (needsScanning(scanProfile)) {
					skipped = true;
					ScanProfile foundProfile = new ScanProfile(scanProfile.get_inetAddress(), 
							scanProfile.get_port(), scanProfile.get_MAC());
					foundProfile.setInLocal(false);
					notifyProfileFound(foundProfile);
					continue;
				} else {
					skipped = false;
				}
				
				if (service_info != null && service_info.length > 0) {
					// Colons are removed so the profile MAC compares against the service's mac
					// property, ignoring case.
					String targetMac = NetworkUtils.strip_colon_from_mac(scanProfile.get_MAC());
					for (ServiceInfo service : service_info) {
						if (service != null) {
							String address = service.getHostAddress();
							String mac = service.getPropertyString("mac");
							int port = service.getPort();
							Log.d(TAG, "Bonjour service info: ip " + address + ", mac " + mac + ", port " + port + ", profile mac: " + targetMac);
							
							if (isCancelled()) {
								break;
							}
							
							// The literal string "null" is rejected as well as null and empty,
							// since a host address may be printed that way.
							if (address != null && !address.equalsIgnoreCase("null") && !address.equalsIgnoreCase("") &&
									targetMac.equalsIgnoreCase(mac)) {
								LocalDevice device = new LocalDevice(context, address, scanProfile.getRegistrationId());
								device.setCommandPrefix("req=");
								// A MAC match is not enough; the device must also pass the TLS or
								// get_mac_address check before it counts.
								boolean passedTlsCheck = verifyDeviceMac(device, scanProfile);
								
								if (passedTlsCheck) {
									try {
										addrs[numAddrs] = InetAddress.getByName(address);
									} catch (UnknownHostException e) {
										e.printStackTrace();
									}
									ports[numAddrs] = port;
									mcAddrs[numAddrs] = targetMac;
									ScanProfile foundProfile = new ScanProfile(addrs[numAddrs], ports[numAddrs], mcAddrs[numAddrs]);
									foundProfile.setInLocal(true);
									notifyProfileFound(foundProfile);
									numAddrs++;
									// Stops searching services for this profile after its first
									// verified match; the outer loop moves on to the next profile.
									break;
								}
							}
						}
					}
				}
			}
		} else { // Bonjour discovery
			// Without profiles the service's ip property is used instead of its resolved host
			// address.
			if (service_info != null && service_info.length > 0) {
				addrs = new InetAddress[service_info.length];
				mcAddrs = new String[service_info.length];
				ports = new int[service_info.length];
				for (ServiceInfo service : service_info) {
					if (service != null) {
						String address = service.getPropertyString("ip");
						String mac = service.getPropertyString("mac");
						int port = service.getPort();
						Log.d(TAG, "Bonjour service info: ip " + address + ", mac " + mac + ", port " + port);
						
						if (isCancelled()) {
							break;
						}

						if (address != null && !address.equalsIgnoreCase("null") && !address.equalsIgnoreCase("")) {
							// Asks the device for its MAC with a 2000 ms timeout and keeps the
							// service only if the answer equals its advertised mac, ignoring case.
							String resp = CommandHelper.getInstance().sendLocalCommandGetStringResponse(address, "get_mac_address", null, 2000);
							Log.d(TAG, "Bonjour: get mac res: " + resp);
							if ((resp != null) && (resp.equalsIgnoreCase(mac))) {
								try {
									addrs[numAddrs] = InetAddress.getByName(address);
								} catch (UnknownHostException e) {
									e.printStackTrace();
								}
								ports[numAddrs] = port;
								mcAddrs[numAddrs] = NetworkUtils.strip_colon_from_mac(mac);
								numAddrs++;
								// Leaves the service loop entirely, so this branch records at most
								// one device.
								break;
							}
						}
					}
				}
			}
		}
		
		// foundProfiles stays null when nothing matched, and waiters then receive a result built
		// from null.
		if (numAddrs > 0) {
			foundProfiles = new ScanProfile[numAddrs];
			for (int idx = 0; idx < numAddrs; ++idx) {
				foundProfiles[idx] = new ScanProfile(addrs[idx], ports[idx], mcAddrs[idx]);
			}
		}
		
		// A cancelled scan sets finished and tears down JmDNS but does not call the listener.
		if (cancelled) {
			finishCancelled();
			return;
		}
		complete(foundProfiles);
	}

	// Returns true when the profile's address is outside the local subnet, so local scanning is skipped.
	private boolean needsScanning(ScanProfile scanProfile) {
		boolean isInLocal = NetworkUtils.isInSameSubnet(context, scanProfile.get_inetAddress());
		
		if (isInLocal) {
			Log.d(TAG, scanProfile.get_MAC() + scanProfile.get_inetAddress() + " is in local, go to scanning");
		} else {
			Log.d(TAG, scanProfile.get_MAC() + scanProfile.get_inetAddress() + " is not in local, skip scanning");
		}
		
		return !isInLocal;
	}

	private boolean verifyDeviceMac(LocalDevice device, ScanProfile scanProfile) {
		boolean passedTlsCheck = false;
		Log.d(TAG, "Bonjour do TLS checking for device: " + scanProfile.getRegistrationId());
		// The expected MAC comes from the registration id, not from the profile's MAC field.
		String targetMac = NetworkUtils.getMacFromRegId(scanProfile.getRegistrationId());
		
		// Three paths: TLS devices run the test block, non-TLS-capable devices of a TLS profile
		// answer get_mac_address through LocalDevice, and others go through CommandHelper with a
		// 2000 ms timeout.
		if (scanProfile.supportTls()) {
			device.setCommandPrefix("req=");
			if (device.isSupportTLS()) {
				passedTlsCheck = passesTlsCheck(device);
			} else {
				String resp = device.sendCommandAndGetValue("req=get_mac_address", 5000);
				// The reply echoes the command name, which is cut off before comparing; for
				// example, with this 15-character prefix the value starts at index 17.
				resp = stripPrefix("get_mac_address", resp);
				if (resp != null && resp.equalsIgnoreCase(targetMac)) {
					passedTlsCheck = true;
				}
			}
		} else {
			String resp = CommandHelper.getInstance().sendLocalCommandGetStringResponse(device.getDeviceIp(), "get_mac_address", null, 2000);
			if (resp != null && resp.equalsIgnoreCase(targetMac)) {
				passedTlsCheck = true;
			}
		}
		
		return passedTlsCheck;
	}
	
	private boolean passesTlsCheck(LocalDevice device) {
		boolean passed = false;
		TLSResponse tlsResponse = device.performTestBlock();
		Log.d(TAG, "Perform TLS checking first time: response code: "
				+ (tlsResponse != null ? tlsResponse.getCode() : "null"));

		// Response code 0 is treated as success; a null response fails.
		if (tlsResponse != null && tlsResponse.getCode() == 0) {
			passed = true;
		}
		
		return passed;
	}
	
	/**
	 * Removes the listener before closing; called from both complete() and finishCancelled().
	 */
	private void stopDiscovery() {
		if (jmDns != null) {
			jmDns.removeServiceListener(serviceType, serviceListener);
			try {
				jmDns.close();
				jmDns = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Polls every 100 ms and returns once finished or once the timeout has passed, so the result
	 * may be built before the scan ends; for example, a 1000 ms timeout can return after about
	 * 1100 ms.
	 */
	public DiscoveryResult waitForResult(long timeout) {
		if (cancelled) {
			// Thrown only if cancel() came before this call; a later cancel lets the loop end when
			// run() sets finished.
			throw new CancellationException();
		}
		
		long timeEnd = System.currentTimeMillis() + timeout;
		while (!finished) {
			if (System.currentTimeMillis() > timeEnd)
				break;

			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
		LocalDiscoveryResult localDiscoveryResult = new LocalDiscoveryResult(foundProfiles);
		localDiscoveryResult.setLocalDiscoverySkipped(skipped);
		return localDiscoveryResult;
	}

	/**
	 * Only sets the flag; run() checks it between profiles and between services, so a JmDNS list
	 * or a device probe in progress still completes first.
	 */
	public void cancel() {
		cancelled = true;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	protected void complete(ScanProfile[] profiles) {
		// Set before the listener is called, so pollers may return before JmDNS is closed.
		finished = true;
		
		if (discoveryListener != null) {
			LocalDiscoveryResult localDiscoveryResult = new LocalDiscoveryResult(profiles);
			localDiscoveryResult.setLocalDiscoverySkipped(skipped);
			discoveryListener.updateScanResult(localDiscoveryResult);
		}
		stopDiscovery();
	}
	
	/**
	 * Only the first profile is sent, so callers must pass at least one.
	 */
	protected void notifyProfileFound(ScanProfile... foundProfiles) {
		if (handler != null) {
			// message 3: a profile was found
			Message message = Message.obtain(handler, 3, foundProfiles[0]);
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Blocks until the scanning is done and returns its result. If the
	 * scanning attempt is cancelled, it will throw a CancellationException.
	 */
	public DiscoveryResult waitForCompletion() {
		if (cancelled) {
			throw new CancellationException();
		}
		
		// Unlike waitForResult this has no timeout and polls every 200 ms until run() finishes or
		// is cancelled.
		while (!finished) {
			try {
				Thread.sleep(200);
			} catch (Exception e) {
			}
		}
		LocalDiscoveryResult localDiscoveryResult = new LocalDiscoveryResult(foundProfiles);
		localDiscoveryResult.setLocalDiscoverySkipped(skipped);
		return localDiscoveryResult;
	}
	
	public void setScanProfiles(ScanProfile[] sProfiles) {
		this.scanProfiles = sProfiles;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isFinished() {
		return finished;
	}
	
	/**
	 * Hook run at the start of run(), before JmDNS is created; empty here.
	 */
	protected void onStart() {
		
	}
	
	/**
	 * Marks the scan finished so pollers return, without building a result or notifying the
	 * listener.
	 */
	protected void finishCancelled() {
		finished = true;
		stopDiscovery();
	}
	
}
