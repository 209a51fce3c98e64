/*
 * Runs one discovery pass for networked devices on the current Wi-Fi network, on whatever thread
 * executes it. run() derives the local and broadcast addresses from the DHCP info. It then does
 * one of two things: a quick scan that checks each known profile's MAC over TCP, or a full scan
 * that also tries a UDP broadcast query and a TCP call-back fallback (or, with no known profiles,
 * broadcasts and takes the first valid responder). Each device it finds, and each remote known
 * profile, is posted to the handler as it is handled; at the end the confirmed devices go into
 * results and to the listener unless cancelled. Other threads can block in waitForResult or
 * waitForResultWithTimeout until the volatile finished flag is set. setKnownProfiles and
 * setQuickScan only affect a run started after they are called.
 */
package com.obdavio.discovery;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obdavio.command.util.CommandHelper;
import com.galtaza.tls.LocalDevice;
import com.galtaza.tls.TLSResponse;
import com.util.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.CancellationException;

class LocalDiscoveryTask implements Runnable {
	/**
	 * Message.what used for every per-device message posted to the handler.
	 */
	private static final int MSG_SINGLE_DEVICE = 3;
	/**
	 * Broadcast queries go to TX_PORT on the devices; replies arrive on RX_PORT, where the scan
	 * socket is bound.
	 */
	private static final int TX_PORT = 10000;
	private static final int RX_PORT = 10001;
	/**
	 * Local TCP port opened only during the fallback, for a device that answers by connecting
	 * back.
	 */
	private static final int TCP_RX_PORT = 10002;
	private static final String CMD_GET = "req=";
	private static final String CMD_GET_MAC_ADDR = "get_mac_address";
	private static final String MAGIC_IDENTIFIER = "X10-Cam";

	private Context context;
	private Handler handler;
	private InetAddress broadcastAddress;
	private InetAddress localAddress;
	private IDiscoveryListener listener = null;

	/**
	 * Stays null until a scan confirms at least one device, so a run that finds nothing leaves it
	 * unchanged.
	 */
	private ScanProfile[] results = null;
	private ScanProfile[] knownProfiles = null;

	/**
	 * Overwritten for each profile whose remote check runs, so after a run it reflects the last
	 * such profile only.
	 */
	private boolean localDiscoverySkipped = false;
	/**
	 * Handed from scanProfiles to receiveTcpResponse so the query is re-sent only after the TCP
	 * server socket is already listening.
	 */
	private DatagramSocket tcpQuerySocket = null;
	private DatagramPacket tcpQueryPacket = null;
	
	public LocalDiscoveryTask(Context ctx, Handler h, IDiscoveryListener l) {
		context = ctx;
		handler = h;
		listener = l;
		this.setEnabled(true);
	}
	
	/**
	 * Only the first profile is posted; with no handler the profile is dropped.
	 */
	protected void sendProfileMessage(ScanProfile... p) {
		if (handler != null) {
			Message msg = Message.obtain(handler, MSG_SINGLE_DEVICE, p[0]);
			handler.sendMessage(msg);
		}
	}
	
	/** Receive response via TCP. Called to get the response if UDP failed
	 * @param result buffer for the response
	 * @param devAddress receives the address of the responding device
	 * @return number of bytes read, or -1 if nothing was received
	 */
	private int receiveTcpResponse(byte[] result, InetAddress[] devAddress) {
		Log.d("accessory-link", "Receive response via TCP...");
		int resLen = -1;
		ServerSocket serverSocket = null;
		Socket socket = null;
		try {
			// The listener must exist before the query is re-sent below, otherwise a device
			// connecting back straight away would find the port closed. accept() waits at most 1
			// s; a timeout is an IOException, so -1 is returned and devAddress is left unchanged.
			serverSocket = new ServerSocket(TCP_RX_PORT);
			serverSocket.setSoTimeout(1000);
			if (tcpQuerySocket != null && tcpQueryPacket != null) {
				try { tcpQuerySocket.send(tcpQueryPacket); } catch (IOException ex) {}
			}
			
			socket = serverSocket.accept();
			if (socket != null) {
				BufferedInputStream rxStream = new BufferedInputStream(socket.getInputStream(), 1024);
				DataInputStream s = new DataInputStream(rxStream);
		        
				// One read only, so up to result.length bytes; the caller ignores the count and
				// relies on the zero-filled buffer.
				resLen = s.read(result);
				devAddress[0] = socket.getInetAddress();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (serverSocket != null) try { serverSocket.close(); } catch (IOException ignored) { }
			if (socket != null) try { socket.close(); } catch (IOException ignored) { ignored.printStackTrace();}
		}
		Log.d("accessory-link", "Receive response via TCP...DONE");
		return resLen;
	}
	
	/**
	 * Strip the command echo from the result
	 * @param cmd the command that was sent
	 * @param src the raw result
	 * @return the value, or null if there is none
	 */
	private String stripPrefix (String cmd, String src) {
		// With cmd "get_mac_address" (15 chars) and src "get_mac_address: X", the value starts at
		// index 17, skipping the echo and two separator characters. A src that starts with cmd but
		// has fewer than two more characters makes substring throw, which is caught, so null is
		// returned. Null stays null, and a src without the echo is returned as it is.
		String ret = null;
		if (null != src && src.startsWith(cmd)) {
			try {
				ret = src.substring(cmd.length() + 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ret = src;
		}
		return ret;
	}
	private DatagramSocket createSocket(int maxRetry) {
		DatagramSocket ret = null;
		int retry = maxRetry;
		do {
			try {
				// Created unbound so reuse-address can be set before bind, allowing RX_PORT to be
				// bound while another socket still holds it. The 1 s timeout bounds every
				// receive() on this socket.
				ret = new DatagramSocket(null);

				ret.setReuseAddress(true);
				ret.setBroadcast(true);
				ret.setSoTimeout(1000); // 1 seconds 
				ret.bind(new InetSocketAddress(RX_PORT));
				break;
			} catch (SocketException e1) {
				e1.printStackTrace();
				if (ret != null) {
					if (retry <= 1) {
						break;
					}
					ret.close();
					ret = null;
				}
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
				if (ret != null) {
					break;
				}
			} catch (SecurityException e1) {
				e1.printStackTrace();
				if (ret != null) {
					break;
				}
			}
			// Cancellation is checked between attempts, so a cancelled task stops retrying at
			// once.
			if (isCancelled()) {
				break;
			}
			// Waits and retries only when no socket object is held. A socket error closes the
			// socket and retries, but on the last try the socket is returned as it is (the TCP
			// checks still run); any other failure after creation ends the loop and returns that
			// socket. The loop runs at most maxRetry times.
			if (ret == null) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		} while ((--retry) > 0);
		return ret;
	}
	
	/**
	 * A profile counts as remote whenever NetworkUtils reports its address outside the phone's
	 * subnet; both outcomes are logged.
	 */
	private boolean isRemote(ScanProfile p) {
		boolean ret = true;
		//Check with subnet
		if (NetworkUtils.isInSameSubnet(context, p.get_inetAddress())) {
			ret = false;
		}
		
		if (!ret) {
			Log.d("accessory-link", p.get_MAC() + p.get_inetAddress()
					+ " is in local, go to scanning");
		} else {
			Log.d("accessory-link",
					p.get_MAC() + p.get_inetAddress() + " is not in local, skip scanning");
		}
		return ret;
	}
	
	/**
	 * Perform the TLS checking by running a test block on the device.
	 * Called only if the profile supports TLS but the device is not yet
	 * known to have TLS enabled.
	 * @param dev The device to checking
	 * @return true if the response code is 0
	 */

	private boolean performTlsCheck (LocalDevice dev) {
		// A null response counts as a failed check.
		TLSResponse res = dev.performTestBlock();
		Log.d("accessory-link", "Perform TLS checking first time: response code: "+ (res != null?res.getCode(): "null"));

		return res != null && res.getCode() == 0;
	}
	/**
	 * Accepts a device in one of two ways. For a TLS-capable profile, a successful first-time test
	 * block is enough; otherwise (including a device already flagged for TLS) the device is asked
	 * for its MAC over its own command channel with a 5 s wait. Profiles without TLS use one
	 * CommandHelper query with a 2 s wait. MACs are compared ignoring case, and a null reply
	 * rejects the device.
	 */
	private boolean verifyDevice(LocalDevice dev, ScanProfile p) {
		boolean ret = false;
		String res = null;

		String mac = NetworkUtils.getMacFromRegId(p.getRegistrationId());
		if (p.supportTls()) {
			/* Verify by TLS checking */
			Log.d("accessory-link", "IpServer do TLS checking for device: "+p.getRegistrationId());

			dev.setCommandPrefix(CMD_GET);
			boolean performedTls = false;
			if (!dev.isSupportTLS()) {
				performedTls = performTlsCheck(dev);
			}
			
			if (performedTls) {
				ret = true;
			} else {
				/* Verify by checking mac address now */
				res = dev.sendCommandAndGetValue(CMD_GET + CMD_GET_MAC_ADDR, 5000);
				res = stripPrefix (CMD_GET_MAC_ADDR, res);
				
				if (res != null && res.equalsIgnoreCase(mac)) {
					ret = true;
				}
			}
			
		} else {
			String mac_by_tcp = CommandHelper.getInstance().sendLocalCommandGetStringResponse(dev.getDeviceIp(),
							CMD_GET_MAC_ADDR, null, 2000);
			
			if ((mac_by_tcp!=null) && mac_by_tcp.equalsIgnoreCase(mac))
			{
				ret = true;
			}
		}
		
		return ret;
	}
	private byte[] buildQueryPacket() {
		byte[] txBuffer = null;
		String txData = "X10-Cam QUERY   *               " + localAddress.toString().substring(1);
		// Pad the address field
		int addr_diff = (16 - localAddress.toString().length());
		if (addr_diff > 0) {
			for (int i=0;i<addr_diff;i++) {
				txData += " ";
			}
		}
		
		try {
			txBuffer = txData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return txBuffer;
	}
	private byte[] buildQueryPacketForMac(String mac) throws InvalidObjectException{
		byte[] txBuffer = null;
		String txData = "X10-Cam QUERY   *               " + localAddress.toString().substring(1);
		// Pad the address field
		int addr_diff = (16 - localAddress.toString().length());
		if (addr_diff > 0) {
			for (int i=0;i<addr_diff;i++) {
				txData += " ";
			}
		}
		
		// Only the colon form "xx:xx:xx:xx:xx:xx" (17 chars) is accepted; it is appended in lower
		// case after the padded address.
		if (mac.length () != 17) {
			throw new InvalidObjectException("Invalid Device Mac : "+mac);
		} else {
			txData = txData + mac.toLowerCase();
		}
		
		try {
			txBuffer = txData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		return txBuffer;
	}
	//---------------------------------------------
	private void initAddresses() throws UnknownHostException {
		// Calculate broadcast address
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		DhcpInfo dhcp = wm.getDhcpInfo();
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++) {
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		}
		broadcastAddress = InetAddress.getByAddress(quads);

		for (int k = 0; k < 4; k++) {
			quads[k] = (byte) ((dhcp.ipAddress >> k * 8) & 0xFF);
		}
		localAddress = InetAddress.getByAddress(quads);
	}	
		
	/**
	 * Found devices are collected in parallel arrays indexed by resultCount. These are sized to
	 * the profile count, since each profile adds at most one entry, or to 50 for the open
	 * broadcast.
	 */
	private void scanProfiles(ScanProfile[] knownProfiles) {
		DatagramSocket socket = null;
		int resultCount = 0;
		// A reply is read by fixed offsets: header at 0–6, firmware at 9–14, port at 16–23 and MAC
		// at 24–40, so 41 bytes cover the whole layout.
		int PAYLOAD_LEN = 41;
		InetAddress[] addresses = new InetAddress[1];
		InetAddress[] devAddresses = null;
		String[] macStrings = null;
		int[] ports = null;
		
		try {
			socket = createSocket(3);
			if (socket != null) {
				
				if ((knownProfiles != null)) {
					devAddresses = new InetAddress[knownProfiles.length];
					macStrings = new String [knownProfiles.length];
					ports = new int[knownProfiles.length];
					 
					for (ScanProfile p : knownProfiles) {
						if (isCancelled()) {
							break;
						}
						byte[] txBuffer = null;
						// Remote profiles are only reported with inLocal false; they never enter
						// results.
						if (isRemote(p)) {
							ScanProfile p2 = null;
							localDiscoverySkipped = true;
							p2 = new ScanProfile(p.get_inetAddress(), p
									.get_port(), NetworkUtils.strip_colon_from_mac(p.get_MAC()));
							p2.setInLocal(false);
							sendProfileMessage(p2);

						} else {	
							localDiscoverySkipped = false;
							try {
								// The packet is built before any network call, so a profile with a
								// malformed MAC is skipped entirely.
								txBuffer = buildQueryPacketForMac(NetworkUtils.add_colon_to_mac(p.get_MAC()));
							} catch (InvalidObjectException e) {
								e.printStackTrace();
								Log.d("accessory-link", "Invalid mac .. skip ");
								continue;
							}
							// A direct TCP MAC query at the remembered address comes first; a
							// match records the device and skips both the UDP and TCP fallbacks.
							if(p.get_inetAddress() != null)
							{
								CommandHelper cr = CommandHelper.getInstance();
								String mac_by_tcp = cr.sendLocalCommandGetStringResponse(p.get_inetAddress().getHostAddress(), CMD_GET_MAC_ADDR, null, 2000);
								Log.d("accessory-link", "Ipserver: get mac res: " + mac_by_tcp);
								String p_mac = NetworkUtils.strip_colon_from_mac(p.get_MAC());
								if ((mac_by_tcp!=null) && mac_by_tcp.equalsIgnoreCase(p_mac))
								{
									devAddresses[resultCount] = p.get_inetAddress();	
									macStrings[resultCount] =  p_mac;
									ports[resultCount] = p.get_port();
									resultCount++;
									
									ScanProfile p2 = new ScanProfile(p.get_inetAddress(), p.get_port(), p_mac);
									p2.setInLocal(true);
									sendProfileMessage(p2);

									continue;
								}
							}
							if (isCancelled()) {
								break;
							}
							
							boolean isUdpFailed = true;
							//Using UDP to query now
							try {
								byte[] result = new byte[PAYLOAD_LEN];
				
								DatagramPacket txPacket = new DatagramPacket(txBuffer,
										txBuffer.length, broadcastAddress, TX_PORT);
				
								DatagramPacket packet = new DatagramPacket(result,
										PAYLOAD_LEN);
								// One send and one receive of at most 1 s. A reply from a
								// different device or with a wrong header leaves isUdpFailed true,
								// which leads to the TCP fallback.
								socket.send(txPacket);
								
								socket.receive(packet);

								byte[] data = packet.getData();
								
								String header = new String(data, 0, 7, "UTF-8");
								if ( header.equalsIgnoreCase(MAGIC_IDENTIFIER) )
								{
									String devMac = new String(data, 24, 17, "UTF-8");
				
									devMac = devMac.toUpperCase();
									devMac = NetworkUtils.strip_colon_from_mac(devMac);
									// The reply MAC is uppercased and stripped of colons before
									// being compared with the profile MAC, ignoring case.
									if (devMac.equalsIgnoreCase(p.get_MAC())) {
										InetAddress devAddr = packet.getAddress();
										
										LocalDevice dev = new LocalDevice(context, devAddr.getHostAddress(), p.getRegistrationId());
										dev.setCommandPrefix(CMD_GET);
										
										// A matching MAC is not enough; the device at the reply's
										// source address must also pass verifyDevice.
										if (verifyDevice(dev, p)) {
											String devPort = new String(data, 16, 8, "UTF-8");	
											devPort = devPort.trim ();
											//Found device
											byte [] onLineData = packet.getData();
											String devFwVer = new String (onLineData, 9, 6, "UTF-8");
				
											Log.d("accessory-link", "recv scan-res from: "
													+ devAddr.toString() + " FW: " + devFwVer);
				
											devAddresses[resultCount] = devAddr;
											macStrings[resultCount] = devMac;
											ports[resultCount] = Integer.parseInt(devPort);
											resultCount++;
											
											ScanProfile p2 = new ScanProfile(devAddr, Integer
													.parseInt(devPort), devMac);
											p2.setInLocal(true);
											sendProfileMessage(p2);
		
											isUdpFailed = false;
										}
									}
								}
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							} catch (IOException e1) { //socket.receive has timed out
								Log.d("accessory-link", "Scan " +p.get_MAC()+" using UDP failed");
								e1.printStackTrace();
							}
							
							
							//if udp failed, wait for response from tcp
							if (isUdpFailed && !isCancelled()) {
								int PAYLOAD_LEN2 = 41;
								byte[] result2 = new byte[PAYLOAD_LEN2];				
								DatagramPacket txPacket = new DatagramPacket(txBuffer,
										txBuffer.length, broadcastAddress, TX_PORT);
								
								tcpQuerySocket = socket;
								tcpQueryPacket = txPacket;
								receiveTcpResponse(result2, addresses);
								try {
									String header = new String(result2, 0, 7, "UTF-8");
									if ( header.equalsIgnoreCase(MAGIC_IDENTIFIER) )
									{
										String devMac = new String(result2, 24, 17, "UTF-8");
										devMac = devMac.toUpperCase();
										devMac = NetworkUtils.strip_colon_from_mac(devMac);
										if (devMac.equalsIgnoreCase(p.get_MAC())) {
											String devPort = new String(result2, 16, 8, "UTF-8");	
											devPort = devPort.trim ();
											
											// addresses[0] holds the peer of the accepted TCP
											// connection; the one-element array is reused across
											// profiles.
											devAddresses [resultCount] = addresses[0];
											macStrings [resultCount] = devMac;
											ports [resultCount] = Integer.parseInt(devPort);
											Log.d("accessory-link", "recv TCP scan-res from : "+ addresses[0] + " mac: "+devMac);
											resultCount++;
											
											
											ScanProfile p2 =  new ScanProfile (addresses[0], Integer.parseInt(devPort), devMac);
											p2.setInLocal(true);
											sendProfileMessage(p2);
										}
									} 
								} catch (UnsupportedEncodingException e) {
								}
							}

						}
					}	
				} else {
					/* Broadcast a query and take the first device that answers */
					try {
						devAddresses = new InetAddress[50];
						macStrings = new String [50];
						ports = new int[50];

						
						
						byte[] result = new byte[PAYLOAD_LEN];
						byte[] txBuffer = null;
						txBuffer = buildQueryPacket();
			

						DatagramPacket txPacket = new DatagramPacket(txBuffer,
								txBuffer.length, broadcastAddress, TX_PORT);
						DatagramPacket packet = new DatagramPacket(result,
								PAYLOAD_LEN);
						socket.send(txPacket);
						
						do {
							if (isCancelled()) {
								break;
							}
							try {
								socket.receive(packet);
								
								byte[] data = packet.getData();
								String header = new String(data, 0, 7, "UTF-8");
								if ( header.equalsIgnoreCase(MAGIC_IDENTIFIER) )
								{
									String devMac = new String(data, 24, 17, "UTF-8");
									devMac = NetworkUtils.strip_colon_from_mac(devMac);
	
									String devPort = new String(data, 16, 8, "UTF-8");	
									devPort = devPort.trim ();
									int port = Integer.parseInt(devPort);
	
									InetAddress devAddr = packet.getAddress();
									
									//Found device
									byte [] onLineData = packet.getData();
									String devFwVer = new String (onLineData, 9, 6, "UTF-8");
	
									Log.d("accessory-link", String.format("recv scan-res from IP %s MAC %s, port %d, FW %s",
											devAddr.getHostAddress(), devMac, port, devFwVer));
									
									CommandHelper cr = CommandHelper.getInstance();
									String mac_by_tcp = cr.sendLocalCommandGetStringResponse(devAddr.getHostAddress(), CMD_GET_MAC_ADDR, null, 2000);
									Log.d("accessory-link", "IpServer: get mac res: " + mac_by_tcp);
									if(!TextUtils.isEmpty(mac_by_tcp))
									{
										devAddresses [resultCount] = devAddr;
										macStrings [resultCount] = devMac;
										ports [resultCount] = port;
										resultCount ++;
										break;
									}
									
								}
							} catch (SocketException e1) {
								e1.printStackTrace();
							} catch (IOException e1) { //socket.receive has timed out
								e1.printStackTrace();
								break;
							}								
						} while (true);
					} catch (IOException e) {
						e.printStackTrace();
					}
				 }
			
			}
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception ignored) {
				}
			}
		}
		// results is replaced only when something was found; otherwise it keeps its earlier value.
		if (resultCount > 0) {
			this.results = new ScanProfile[resultCount];
			for (int i = 0; i < resultCount; i++) {
				results[i] = new ScanProfile(devAddresses[i], ports[i],
						macStrings[i]);
			}
		}
	}
	/*
	 * Wait for result in blocked mode, polling with Thread.sleep
	 */
	public DiscoveryResult waitForResultWithTimeout (long timeout){
		// Checks the flag every 100 ms until finished or the deadline passes; with timeout 500
		// that is about five sleeps. If the deadline passes first, results is still whatever an
		// earlier run left, usually null. A task cancelled before the call throws instead.
		if (cancelled)
			throw new CancellationException();
		long timeoutCal = System.currentTimeMillis()+timeout;
		long step = 100;
		
		try {
			while (finished == false && System.currentTimeMillis() <= timeoutCal){
					try {
						Thread.sleep(step);
					} catch (Exception e) {
						
					}
			}
		} catch (Exception e) {			
		}
		DiscoveryResult result = new LocalDiscoveryResult(results);
		if(result != null && result instanceof LocalDiscoveryResult)
		{
			LocalDiscoveryResult rs = (LocalDiscoveryResult)result;
			rs.setLocalDiscoverySkipped(localDiscoverySkipped);
		}
		
		return result;
	}
	
	/**
	 * When set, run() only confirms known profiles by a direct TCP MAC query, with no UDP or TCP
	 * fallback.
	 */
	private boolean quickScan = false;
	public void setQuickScan(boolean q) {
		quickScan = q;
	}
	
	/**
	 * finished is set before the listener is called, so waiting threads may return while the
	 * listener is still running.
	 */
	protected void notifyResult(ScanProfile[] results) {
		finished = true;
		if (listener != null) {
			LocalDiscoveryResult localResult = new LocalDiscoveryResult(results);
			localResult.setLocalDiscoverySkipped(localDiscoverySkipped);
			listener.updateScanResult (localResult);
		}
	}
	protected void onStart() {
		
	}
	@Override
	public void run() {
		onStart();
		try {
			// A failure here is only printed; the scan still runs with the address fields as they
			// are.
			initAddresses();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Quick path: a single socket attempt gates the loop; profiles without an address are
		// skipped without any message. Matching strips colons from the profile MAC, but the MAC is
		// stored as the profile gave it.
		if (quickScan) {
			ScanProfile[] knownProfiles = this.knownProfiles;
			DatagramSocket socket = null;
			InetAddress[] devAddresses = null;
			String[] macStrings = null;
			int[] ports = null;
			int resultCount = 0;
			if (knownProfiles != null) {
				devAddresses = new InetAddress[knownProfiles.length];
				macStrings = new String [knownProfiles.length];
				ports = new int[knownProfiles.length];
				
				try {
					socket = createSocket(1);

					if (socket != null) {
						
						for (ScanProfile p : knownProfiles) {
							if (isCancelled()) {
								break;
							}
							if (p.get_inetAddress() == null)
								continue;
							
							if (isRemote(p)) {
								ScanProfile p2;
								localDiscoverySkipped = true;
								p2 = new ScanProfile(p.get_inetAddress(),
										p.get_port(), p.get_MAC());
								p2.setInLocal(false);
								sendProfileMessage (p2);
								
								continue;
							}
							
							localDiscoverySkipped = false;
							Log.d("accessory-link", "Quick scan, get mac address");
							CommandHelper cr = CommandHelper.getInstance();
							String mac_by_tcp = cr.sendLocalCommandGetStringResponse(
									p.get_inetAddress().getHostAddress(), CMD_GET_MAC_ADDR, null, 2000);
							Log.d("accessory-link", "Quick scan, get mac res: "+mac_by_tcp);
							String p_mac = NetworkUtils.strip_colon_from_mac(p.get_MAC());
							if (mac_by_tcp!= null && mac_by_tcp.equalsIgnoreCase(p_mac)) {
								devAddresses [resultCount] = p.get_inetAddress();
								macStrings [resultCount] = p.get_MAC();
								ports [resultCount] = p.get_port();
								resultCount++;
								ScanProfile p2 = new ScanProfile(
										p.get_inetAddress(),
										p.get_port(), 
										p.get_MAC());
								p2.setInLocal(true);
								sendProfileMessage (p2);
							}
							
						}
					}
				} finally {
					if (socket != null) {
						try {
							socket.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
			if (resultCount > 0) {
				this.results = new ScanProfile[resultCount];
				for (int i = 0; i < resultCount; i++) {
					this.results[i] = new ScanProfile(devAddresses[i],
							ports[i], macStrings[i]);
				}
			}
			
		} else {
			scanProfiles(knownProfiles);
		}
		

		// A cancelled run is marked finished without calling the listener, though results may
		// already have been updated.
		if (cancelled) {
			markFinished();
		} else {
			notifyResult(results);
		}
	}

	/**
	 * Only sets the flag; a blocking receive, accept or TCP query already in progress finishes
	 * before the flag is seen.
	 */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isFinished() {
		return finished;
	}

	protected void markFinished() {
		finished = true;
	}

	private boolean enabled;
	/**
	 * volatile so the scanning thread and the waiting threads see each other's writes to these
	 * flags.
	 */
	private volatile boolean cancelled = false;
	private volatile boolean finished = false;

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Has no timeout: it sleeps in 200 ms steps until the task finishes, and throws if the task
	 * was cancelled before the call.
	 */
	public DiscoveryResult waitForResult() {
		if (cancelled) {
			throw new CancellationException();
		}

		try {
			while (!finished) {
				try {
					Thread.sleep(200);
				} catch (Exception e) {
				}

			}
		} catch (Exception e) {
		}

		LocalDiscoveryResult result = new LocalDiscoveryResult(results);
		result.setLocalDiscoverySkipped(localDiscoverySkipped);
		return result;
	}

	/**
	 * The array is stored by reference and read when run() starts.
	 */
	public void setKnownProfiles(ScanProfile[] stateProfiles) {
		knownProfiles = stateProfiles;
	}
}
