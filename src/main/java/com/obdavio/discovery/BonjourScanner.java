/*
 * Adapts a LocalDeviceScanner task to the LocalScanner interface. Each constructor builds one task
 * that holds the context, the optional handler and the listener. Each start call runs that same
 * task on a new thread, and result, status and cancel calls go straight to the task.
 */
package com.obdavio.discovery;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class BonjourScanner implements LocalScanner {

	private IDiscoveryListener listener;
	private LocalDeviceScanner scanTask=null;
	/**
	 * Holds only the thread from the latest start call, and that is the thread stopScan
	 * interrupts.
	 */
	private Thread scanThread=null;
	private Context context;
	private Handler handler;
	
	private void createScanTask(){
		scanTask=new LocalDeviceScanner(context, handler, listener);
	}
	
	public BonjourScanner(Context context, IDiscoveryListener listener){
		this.context=context;
		this.handler=null;
		this.listener=listener;
		createScanTask();
	}
	
	public BonjourScanner(Context context, Handler handler, IDiscoveryListener listener){
		this.context=context;
		this.handler=handler;
		this.listener=listener;
		createScanTask();
	}
	
	@Override
	public DiscoveryResult getScanResults() {
		if(scanTask!=null) return scanTask.waitForCompletion();
		else return null;
	}

	@Override
	public boolean isFinished() {
		if(scanTask!=null) return scanTask.isFinished();
		else return false;
	}

	@Override
	public void setSilence(boolean silence) {
		// The flag is passed as given to the task's setEnabled.
		if(scanTask!=null) scanTask.setEnabled(silence);
	}

	@Override
	public void startScan() {
		if(scanTask!=null) {
			scanThread=new Thread(scanTask);
			scanThread.start();
		}
	}

	@Override
	public void stopScan() {
		if(scanTask!=null){
			// Cancels the task before interrupting its thread, and an exception from interrupt is
			// printed rather than thrown.
			scanTask.cancel();
		}
		if(scanThread!=null){
			try{
				scanThread.interrupt();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public DiscoveryResult getScanResults(long timeout)
			throws InterruptedException, ExecutionException, TimeoutException {
		if(scanTask!=null) return scanTask.waitForResult(timeout);
		else return null;
	}

	@Override
	public void startScan(ScanProfile[] knownProfiles) {
		if(scanTask!=null) {
			// Profiles, possibly null, are set before the thread starts so the task has them when
			// it runs.
			scanTask.setScanProfiles(knownProfiles);
			scanThread=new Thread(scanTask);
			scanThread.start();
		}
	}

}
