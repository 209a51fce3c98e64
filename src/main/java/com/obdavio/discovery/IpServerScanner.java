/*
 * Adapts a LocalDiscoveryTask to the LocalScanner interface in the same way as the Bonjour
 * adapter. Each instance owns one task, each start runs it on a new thread, and results and status
 * come from that task.
 */
package com.obdavio.discovery;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class IpServerScanner implements LocalScanner {

	/**
	 * Protected so QuickScanner can flag the task before this class starts it.
	 */
	protected LocalDiscoveryTask scanTask=null;
	protected Thread scanThrd=null;
	
	private IDiscoveryListener listener;
	private Context context;
	private Handler handler;
	
	private void createScanTask(){
		scanTask=new LocalDiscoveryTask(context, handler, listener);
	}
	
	public IpServerScanner(Context context, IDiscoveryListener listener){
		this.context=context;
		this.handler=null;
		this.listener=listener;
		createScanTask();
	}
	
	public IpServerScanner(Context context, Handler handler, IDiscoveryListener listener){
		this.context=context;
		this.handler=handler;
		this.listener=listener;
		createScanTask();
	}
	
	@Override
	public DiscoveryResult getScanResults() {
		// Unlike the timed overload, this one declares no checked exceptions and delegates to
		// waitForResult.
		if(scanTask!=null) return scanTask.waitForResult();
		else return null;
	}

	@Override
	public boolean isFinished() {
		if(scanTask!=null) return scanTask.isFinished();
		else return false;
	}

	@Override
	public void setSilence(boolean silence) {
		if(scanTask!=null) scanTask.setEnabled(silence);
	}

	@Override
	public void startScan() {
		if(scanTask!=null) {
			scanThrd=new Thread(scanTask);
			scanThrd.start();
		}
	}

	@Override
	public void stopScan() {
		if(scanTask!=null){
			scanTask.cancel();
		}
		if(scanThrd!=null){
			try{
				// Cancels first, then interrupts the latest thread, and an exception from
				// interrupt is only printed.
				scanThrd.interrupt();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public DiscoveryResult getScanResults(long timeout)
			throws InterruptedException, ExecutionException, TimeoutException {
		if(scanTask!=null) return scanTask.waitForResultWithTimeout(timeout);
		else return null;
	}

	@Override
	public void startScan(ScanProfile[] knownProfiles) {
		if(scanTask!=null){
			// Known profiles, possibly null, are stored on the task before the thread starts.
			scanTask.setKnownProfiles(knownProfiles);
			scanThrd=new Thread(scanTask);
			scanThrd.start();
		}
	}

	
}
