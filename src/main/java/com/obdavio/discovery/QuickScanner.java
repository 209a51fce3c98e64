/*
 * IpServerScanner whose task is flagged for quick scan only when startScan(knownProfiles) is used;
 * startScan() without arguments runs the parent unchanged.
 */
package com.obdavio.discovery;

import android.content.Context;
import android.os.Handler;

public class QuickScanner extends IpServerScanner {
	
	public QuickScanner(Context context, IDiscoveryListener listener) {
		super(context, listener);
	}
	
	public QuickScanner(Context context, Handler handler, IDiscoveryListener listener) {
		super(context, handler, listener);
	}

	@Override
	public void startScan(ScanProfile[] knownProfiles) {
		if(scanTask != null) {
			scanTask.setQuickScan(true);
		}
		super.startScan(knownProfiles);
	}
}
