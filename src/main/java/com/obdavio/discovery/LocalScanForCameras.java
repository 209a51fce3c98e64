/*
 * Coordinates camera discovery on the local network by running an IpServerScanner and a
 * BonjourScanner side by side, or a QuickScanner alone. Results arrive in one of two ways. Scanner
 * callbacks land in private listeners that merge what both sides reported under a shared lock and
 * pass it to the caller's listener, or getScanResults blocks on worker threads and merges what
 * they return. mergeScanResults is where the two lists are combined, with duplicates removed by
 * MAC address. scanStatus goes from not started to in progress on a start call, then to finished
 * or aborted.
 */
package com.obdavio.discovery;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalScanForCameras  {

	/**
	 * Internal listeners handed to each scanner, while listener is the caller's, which receives
	 * the merged or quick-scan result.
	 */
	private IDiscoveryListener ipServerListener;
	private IDiscoveryListener bonjourListener;
	private IDiscoveryListener quickScanListener;
	private IDiscoveryListener listener;
	
	
	private LocalScanner bonjourScanner=null;
	private LocalScanner ipServerScanner=null;
	private LocalScanner quickScanner=null;
	
	/**
	 * Latest results delivered through the callbacks, kept so a later callback can merge them with
	 * an earlier one.
	 */
	private DiscoveryResult ipServerResult;
	private DiscoveryResult bonjourResult;
	/**
	 * Filled by the worker threads in the getScanResults methods, separate from the callback
	 * results.
	 */
	private DiscoveryResult bonjourThreadResult;
	private DiscoveryResult ipServerThreadResult;
	private DiscoveryResult mergedResult;
	
	private Context context;
	private Handler handler;
	
	private Thread bonjourThread=null;
	private Thread ipServerThread=null;
	
	/**
	 * Serializes the two scanner callbacks, so that storing a result, checking the other scanner
	 * and merging happen as one step per callback.
	 */
	private final Object lock = new Object();
	
	/**
	 * Cleared when a start call gets a null or empty profile array, and both getScanResults
	 * overloads then return null at once.
	 */
	private boolean scanEnabled = true;
	
	public static final int SCAN_CAMERA_NOT_START = 2;
	public static final int SCAN_CAMERA_PROGRESS = 3;
	public static final int SCAN_CAMERA_FINISHED = 4;
	public static final int SCAN_CAMERA_ABORTED = 5;
	public static final int SUCCESS = 1;

	/**
	 * Volatile because scanner callbacks and the getScanResults paths write it while other threads
	 * read it through isFinished and the wait loops.
	 */
	private volatile int scanStatus;
	
	public int getScanStatus(){
		return scanStatus;
	}
	
	/**
	 * Builds both callback listeners and their scanners, and is called from each constructor so
	 * the scanners exist before any start call.
	 */
	private void createScanners() {
		ipServerListener = new IDiscoveryListener() {
			@Override
			public void updateScanResult(DiscoveryResult localDiscoveryResult) {
				synchronized (lock) {
					ipServerResult = localDiscoveryResult;
					// A non-empty IP server list ends the scan: the Bonjour scan is stopped and
					// whatever Bonjour already delivered is merged in.
					if(ipServerResult != null && ipServerResult.getDiscoveryResult() != null && ipServerResult.getDiscoveryResult().length > 0) {
						Log.d("accessory-link","IPServer scan results:");
						for(ScanProfile profile: ipServerResult.getDiscoveryResult()){
							Log.d("accessory-link","ip: " + profile.get_inetAddress().getHostAddress() + ", mac: " + profile.get_MAC());
						}
						if(bonjourScanner != null){
							bonjourScanner.stopScan();
						}
						mergedResult = mergeScanResults(ipServerResult, bonjourResult);
						scanStatus = SCAN_CAMERA_FINISHED;
						if(listener != null){
							listener.updateScanResult(mergedResult);
						}
					} else {
						// An empty or null result ends the scan only when Bonjour is absent or
						// finished. For example, if the IP server returns nothing while Bonjour
						// still runs, nothing is sent; when Bonjour then reports two cameras, its
						// callback merges and reports them.
						Log.d("accessory-link","IPServer scan results: null");
						if(bonjourScanner == null || bonjourScanner.isFinished() ){
							mergedResult = mergeScanResults(ipServerResult, bonjourResult);
							scanStatus = SCAN_CAMERA_FINISHED;
							if(listener != null){
								listener.updateScanResult(mergedResult);
							}
						} 
						
					}
				}
			}
		};
		// Mirror of the IP server listener with the roles swapped, so whichever scanner first
		// reports a non-empty list wins and stops the other.
		bonjourListener = new IDiscoveryListener() {
			@Override
			public void updateScanResult(DiscoveryResult localDiscoveryResult) {
				synchronized (lock) {
					bonjourResult = localDiscoveryResult;
					if(bonjourResult != null && bonjourResult.getDiscoveryResult() != null && bonjourResult.getDiscoveryResult().length > 0) {
						ScanProfile[] _locals = bonjourResult.getDiscoveryResult();
						Log.d("accessory-link","Bonjour scan results:");
						for(ScanProfile profile: _locals){
							Log.d("accessory-link","ip: " + profile.get_inetAddress().getHostAddress() + ", mac: " + profile.get_MAC());
						}
						
						if(ipServerScanner != null){
							ipServerScanner.stopScan();
						}
						mergedResult = mergeScanResults(ipServerResult, bonjourResult);
						scanStatus = SCAN_CAMERA_FINISHED;
						if(listener != null){
							listener.updateScanResult(mergedResult);
						}
					} else {
						Log.d("accessory-link","Bonjour scan results: null");
						if(ipServerScanner == null || ipServerScanner.isFinished()){
							mergedResult = mergeScanResults(ipServerResult, bonjourResult);
							scanStatus = SCAN_CAMERA_FINISHED;
							if(listener != null){
								listener.updateScanResult(mergedResult);
							}
						} 
					}
				}
			}
		};
		// The handler is null when the two-argument constructor was used, and it is passed through
		// unchanged.
		ipServerScanner = new IpServerScanner(context, handler, ipServerListener);
		bonjourScanner = new BonjourScanner(context, handler, bonjourListener);
	}
	
	private void createQuickScanner() {
		// Unlike the pair above, this callback takes no lock and forwards the quick scanner's
		// result as it is, without merging.
		quickScanListener = new IDiscoveryListener() {
			@Override
			public void updateScanResult(DiscoveryResult localDiscoveryResult) {
				ScanProfile[] _locals = localDiscoveryResult.getDiscoveryResult();
				if(_locals != null) {
					Log.d("accessory-link","Quick scan results:");
					for(ScanProfile profile:_locals){
						Log.d("accessory-link","ip: " + profile.get_inetAddress().getHostAddress() + ", mac: " + profile.get_MAC());
					}
				} else {
					Log.d("accessory-link","Quick scan results: null");
				}
				scanStatus = SCAN_CAMERA_FINISHED;
				if(listener != null){
					listener.updateScanResult(localDiscoveryResult);
				}
			}
		};
		quickScanner = new QuickScanner(context, handler, quickScanListener);
	}

	
	public LocalScanForCameras(Context context, IDiscoveryListener listener){
		this.listener = listener;
		this.context = context;
		this.handler = null;
		scanStatus = SCAN_CAMERA_NOT_START;
		createScanners();
	}
	
	public LocalScanForCameras(Context context, Handler handler, IDiscoveryListener listener){
		this.listener = listener;
		this.context = context;
		this.handler = handler;
		scanStatus = SCAN_CAMERA_NOT_START;
		createScanners();
	}
	

	/**
	 * Blocking fetch. If a quick scanner exists, it waits on that scanner. Otherwise it asks both
	 * scanners on two worker threads, polls until they end, and merges what they return.
	 */
	public DiscoveryResult getScanResults(){
		if(!scanEnabled) {
			return null;
		} else {
			DiscoveryResult scanResults = null;
			if( quickScanner != null ) {
				try {
					scanResults = quickScanner.getScanResults();
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			} else {
				// Cleared first so a value from an earlier call cannot enter this merge when the
				// worker gets nothing.
				ipServerThreadResult = null;
				ipServerThread = new Thread(new Runnable(){
					public void run(){
						try {
							ipServerThreadResult = ipServerScanner.getScanResults();
							if(ipServerThreadResult != null && ipServerThreadResult.getDiscoveryResult() != null) {
								int length = ipServerThreadResult.getDiscoveryResult().length;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				bonjourThreadResult = null;
				bonjourThread = new Thread(new Runnable(){
					public void run(){
						try {
							bonjourThreadResult = bonjourScanner.getScanResults();
							if(bonjourThreadResult != null && bonjourThreadResult.getDiscoveryResult() != null) {
								int length = bonjourThreadResult.getDiscoveryResult().length;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				ipServerThread.start();
				bonjourThread.start();
				// The loop exits once the Bonjour thread has terminated and either the IP server
				// thread has terminated or stopScan has set the aborted status. For example, with
				// Bonjour done, the IP server still waiting and the status in progress, it keeps
				// polling every 200 ms, and after stopScan it exits on the next check.
				while(!(scanStatus == SCAN_CAMERA_ABORTED || ipServerThread.getState() == Thread.State.TERMINATED) 
						|| !(bonjourThread.getState() == Thread.State.TERMINATED)){
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// mergeScanResults accepts null from either worker.
				scanResults = mergeScanResults(ipServerThreadResult, bonjourThreadResult);
			}
			// This is set to finished even if stopScan marked the scan aborted in the meantime.
			scanStatus = SCAN_CAMERA_FINISHED;
			return scanResults;
		}
	}
	
	
	/**
	 * Keeps every IP server profile in order, then appends each Bonjour profile whose MAC matches
	 * none of them, ignoring case. For example, IP server [A with aa:01] and Bonjour [A' with
	 * AA:01, B with bb:02] give [A, B]. Bonjour entries are not compared with each other, and with
	 * no IP server list the Bonjour list is copied whole.
	 */
	public DiscoveryResult mergeScanResults(final DiscoveryResult ipsvResult, final DiscoveryResult bonjourResult){
		Log.d("accessory-link", "Merge scan results..., " +
				"ipsvResult length: " + (ipsvResult != null && ipsvResult.getDiscoveryResult() != null? ipsvResult.getDiscoveryResult().length: 0) +
				", bonjourResult length: " + (bonjourResult != null &&  bonjourResult.getDiscoveryResult() != null? bonjourResult.getDiscoveryResult().length: 0));
		ScanProfile[] mergedResult = null;
		List<ScanProfile> merged=new ArrayList<ScanProfile>();
		// The result counts as skipped if either side reports skipped.
		boolean discoverySkipped = (ipsvResult != null && ipsvResult.isDiscoverySkipped()) || (bonjourResult != null && bonjourResult.isDiscoverySkipped());
		if(ipsvResult != null && ipsvResult.getDiscoveryResult() != null) {
			ScanProfile[] ipsv = ipsvResult.getDiscoveryResult();
			merged.addAll(Arrays.asList(ipsv));
			if(bonjourResult != null && bonjourResult.getDiscoveryResult() != null) {
				for(ScanProfile p:bonjourResult.getDiscoveryResult()){
					boolean found=false;
					for(ScanProfile s:ipsv){
						if(s.get_MAC().equalsIgnoreCase(p.get_MAC())) {
							found=true;
							break;
						}
									
					}
					if(!found) merged.add(p);
				}
			}
		} else if(bonjourResult != null && bonjourResult.getDiscoveryResult() != null) {
			merged.addAll(Arrays.asList(bonjourResult.getDiscoveryResult()));
		}
		
		// An empty merge leaves the profile array null rather than zero-length, but the returned
		// result object itself is never null.
		if(merged.size()>0){
			mergedResult=new ScanProfile[merged.size()];
			int i=0;
			for(ScanProfile p:merged){//caution: order of list returned by iterator is a function of list type 
				mergedResult[i]=p;
				i++;
			}
		}
		LocalDiscoveryResult localResult = new LocalDiscoveryResult(mergedResult);
		localResult.setLocalDiscoverySkipped(discoverySkipped);
		return localResult;
	}
	
	public void setSilence(boolean silence){
		ipServerScanner.setSilence(silence);
		bonjourScanner.setSilence(silence);
	}
	
	/**
	 * Aborted also counts as finished, so waitForScanFinished returns after stopScan.
	 */
	public boolean isFinished(){
		return scanStatus == SCAN_CAMERA_FINISHED || scanStatus == SCAN_CAMERA_ABORTED;
	}
	
	/**
	 * Replaces any earlier quick scanner with a new one. With profiles it marks progress and
	 * starts. With none, the new scanner stays unstarted and scanEnabled is cleared, so
	 * getScanResults returns null.
	 */
	public void startQuickScan(ScanProfile[] knownProfiles){
		createQuickScanner();
		if(knownProfiles != null && knownProfiles.length > 0) {
			scanStatus = SCAN_CAMERA_PROGRESS;
			if(quickScanner != null ) {
				quickScanner.startScan(knownProfiles);
			}
		} else {
			scanEnabled = false;
		}
	}
	
	/**
	 * Passes null through startScan(ScanProfile[]), the only path in which QuickScanner sets its
	 * quick-scan flag.
	 */
	public void startQuickScan(){
		createQuickScanner();
		scanStatus = SCAN_CAMERA_PROGRESS;
		if(quickScanner != null ) {
			quickScanner.startScan(null);
		}
	}
	
	/**
	 * Same empty-array rule as startQuickScan: nothing starts and the status stays as it was.
	 */
	public void startScan(ScanProfile[] knownProfiles){
		if(knownProfiles != null && knownProfiles.length > 0) {
			scanStatus = SCAN_CAMERA_PROGRESS;
			if(ipServerScanner != null ) {
				ipServerScanner.startScan(knownProfiles);
			}
			if(bonjourScanner != null ) {
				bonjourScanner.startScan(knownProfiles);
			}
		} else {
			scanEnabled = false;
		}
	}

	/**
	 * Passes null so each scanner goes through its profile-taking start.
	 */
	public void startScan(){
		scanStatus = SCAN_CAMERA_PROGRESS;
		if(ipServerScanner != null ) {
			ipServerScanner.startScan(null);
		}
		if(bonjourScanner != null ) {
			bonjourScanner.startScan(null);
		}
	}
	
	/**
	 * Stops each scanner and drops the reference, so a late callback treats the other scanner as
	 * absent and therefore finished.
	 */
	public void stopScan() {
		if(ipServerScanner != null ) {
			ipServerScanner.stopScan();
			ipServerScanner = null;
		}
		
		if(bonjourScanner != null ) {
			bonjourScanner.stopScan();	
			bonjourScanner = null;
		}
		
		if(quickScanner != null) {
			quickScanner.stopScan();
			quickScanner = null;
		}
		scanStatus = SCAN_CAMERA_ABORTED;
	}
	
	/**
	 * Same flow as getScanResults(), but each scanner wait is limited by the timeout, and a
	 * timeout or failure in a worker is printed and leaves that side null.
	 */
	public DiscoveryResult getScanResults(final long timeout){
		if(!scanEnabled) {
			return null;
		} else {
			DiscoveryResult scanResults = null;
			if( quickScanner != null ) {
				try {
					scanResults = quickScanner.getScanResults(timeout);
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			} else {
				ipServerThreadResult = null;
				ipServerThread = new Thread(new Runnable(){
					public void run(){
						try {
							ipServerThreadResult = ipServerScanner.getScanResults(timeout);
							// Once the IP server has found cameras, the Bonjour scan is stopped
							// rather than left to run until its own result or timeout.
							if(ipServerThreadResult != null && ipServerThreadResult.getDiscoveryResult() != null && ipServerThreadResult.getDiscoveryResult().length > 0 && bonjourScanner != null) {
								bonjourScanner.stopScan();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				bonjourThreadResult = null;
				bonjourThread = new Thread(new Runnable(){
					public void run(){
						try {
							bonjourThreadResult = bonjourScanner.getScanResults(timeout);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				ipServerThread.start();
				bonjourThread.start();
				// Same exit rule as in getScanResults(), but interrupts of the polling thread are
				// ignored here.
				while(!(scanStatus == SCAN_CAMERA_ABORTED || ipServerThread.getState() == Thread.State.TERMINATED) 
						|| !(bonjourThread.getState() == Thread.State.TERMINATED)){
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
				}
				scanResults = mergeScanResults(ipServerThreadResult, bonjourThreadResult);
			}
			scanStatus = SCAN_CAMERA_FINISHED;
			return scanResults;
		}
	}
	
	/**
	 * Polls every 500 ms, ignoring interrupts, until the scan is finished or aborted. Before any
	 * start the status is not started, so the loop keeps waiting.
	 */
	public void waitForScanFinished(){
		while (!isFinished()){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
	}
	
}
