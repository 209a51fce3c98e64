/*
 * Runs one local scan through an IpServerScanner and returns what it finds in two ways:
 * getScanResults blocks the caller while a worker thread waits on the scanner, and the scanner's
 * callback wraps each update in a LocalDiscoveryResult and passes it to the optional listener.
 * Call startScan before getScanResults. stopScan releases the scanner and sets ABORTED, which ends
 * a polling loop early. scanState is shared between the polling loop and the code that starts,
 * stops or reports a scan.
 */
package com.obdavio.command.core;

import android.content.Context;
import android.util.Log;

import com.obdavio.discovery.DiscoveryResult;
import com.obdavio.discovery.IDiscoveryListener;
import com.obdavio.discovery.IpServerScanner;
import com.obdavio.discovery.LocalDiscoveryResult;
import com.obdavio.discovery.LocalScanner;
import com.obdavio.discovery.ScanProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IpServerDiscoveryStrategy implements LocalDiscoveryStrategy 
{
	private Context context;
	private IDiscoveryListener listener;
	
	private Thread scanThread = null;
	private LocalScanner scanner = null;
	/**
	 * Volatile so the polling loop sees ABORTED when stopScan is called from another thread, such
	 * as the MQTT worker in IpServerAndMqttDiscoveryStrategy.
	 */
	private volatile int scanState;
	private DiscoveryResult scanResults;
	private DiscoveryResult ipServerResult;	
	private DiscoveryResult mergedResult;
	
	private final Object lock = new Object();

	public IpServerDiscoveryStrategy(Context c, IDiscoveryListener l)
	{
		this.context = c;
		this.listener = l;
		initScanner();
	}
	
	private void initScanner()
	{
		scanner = new IpServerScanner(context, null, scanListener);
	}

	@Override
	public DiscoveryResult getScanResults(final long timeout) 
	{
		// Cleared so a result from an earlier call is not returned. It stays null if the scanner
		// throws or the loop exits before the worker writes.
		scanResults = null;
		scanThread = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					scanResults = scanner.getScanResults(timeout);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		scanThread.start();
		
		// Polls every 100 ms until the worker ends or stopScan sets ABORTED. The worker is not
		// interrupted on abort.
		while (scanState != SCAN_CAMERA_ABORTED && scanThread.getState() != Thread.State.TERMINATED)
		{
			try 
			{
				Thread.sleep(100);
			} catch (InterruptedException e) 
			{
			}
		}
		
		DiscoveryResult ret = scanResults;
		// Set to FINISHED whatever the outcome, replacing ABORTED.
		scanState = SCAN_CAMERA_FINISHED;
		
		return ret;
	}

	/**
	 * Keeps all entries of the first set and adds entries of the second whose MAC, ignoring case,
	 * is not in the first. For example, {AA:01} and {aa:01, BB:02} give {AA:01, BB:02}. Skipped is
	 * true if either input is skipped. Two null or empty inputs give a null array.
	 */
	public DiscoveryResult mergeScanResults(DiscoveryResult ipsvResult, DiscoveryResult bonjourResult)
	{
		Log.d("accessory-link", "Merge scan results..., ipsvResult length: " 
				+ ((ipsvResult != null && ipsvResult.getDiscoveryResult() != null) ? ipsvResult.getDiscoveryResult().length : 0)
				+ ", bonjourResult length: " 
				+ ((bonjourResult != null && bonjourResult.getDiscoveryResult() != null) ? bonjourResult.getDiscoveryResult().length : 0));
		
		boolean isSkip = false;
		if ((ipsvResult != null && ipsvResult.isDiscoverySkipped()) ||
			(bonjourResult != null && bonjourResult.isDiscoverySkipped()))
		{
			isSkip = true;
		}
		List<ScanProfile> retList = new ArrayList<ScanProfile>();
		if (ipsvResult != null && ipsvResult.getDiscoveryResult() != null)
		{
			ScanProfile[] ipsv = ipsvResult.getDiscoveryResult();
			retList.addAll(Arrays.asList(ipsv));
			
			if (bonjourResult != null && bonjourResult.getDiscoveryResult() != null)
			{
				ScanProfile[] bjresult = bonjourResult.getDiscoveryResult();
				for (ScanProfile sp : bjresult)
				{
					boolean found = false;
					for (ScanProfile spipsv : ipsv)
					{
						// Precondition: first-set entries need a non-null MAC, or this call throws
						// NullPointerException.
						if (spipsv.get_MAC().equalsIgnoreCase(sp.get_MAC()))
						{
							found = true;
							break;
						}
					}
					if (!found)
					{
						retList.add(sp);
					}
				}
			}
		}
		else if (bonjourResult != null && bonjourResult.getDiscoveryResult() != null)
		{
			ScanProfile[] bjresult = bonjourResult.getDiscoveryResult();
			retList.addAll(Arrays.asList(bjresult));
		}
		
		ScanProfile[] retArray = null;
		if (retList.size() > 0)
		{
			retArray = new ScanProfile[retList.size()];
			int idx = 0;
			for (ScanProfile sp : retList)
			{
				retArray[idx] = sp;
				idx++;
			}
		}
		
		DiscoveryResult ret = new LocalDiscoveryResult(retArray);
		((LocalDiscoveryResult)ret).setLocalDiscoverySkipped(isSkip);
		
		return ret;
	}

	@Override
	public void startScan(ScanProfile[] scanlist)
	{
		// A null or empty list marks the scan finished without starting the scanner.
		if (scanlist != null && scanlist.length > 0)
		{
			scanState = SCAN_CAMERA_PROGRESS;
			scanner.startScan(scanlist);
		}
		else
		{
			scanState = SCAN_CAMERA_FINISHED;
		}
	}

	@Override
	public void stopScan() 
	{
		if (scanner != null)
		{
			// Stops the scanner and drops it. ABORTED, set next, ends any waiting getScanResults
			// loop.
			scanner.stopScan();
			scanner = null;
		}
		scanState = SCAN_CAMERA_ABORTED;
	}

	private IDiscoveryListener scanListener = new IDiscoveryListener()
	{
		@Override
		public void updateScanResult(DiscoveryResult result)
		{
			synchronized (lock) 
			{
				ipServerResult = result;
				if (ipServerResult == null || ipServerResult.getDiscoveryResult() == null || ipServerResult.getDiscoveryResult().length == 0)
				{
					Log.d("accessory-link", "IPServer scan results: null");
				}
				else
				{
					ScanProfile[] results = ipServerResult.getDiscoveryResult();
					Log.d("accessory-link", "IPServer scan results:");
					for (ScanProfile sp : results)
					{
						// Each reported entry must have a non-null address for this log line.
						Log.d("accessory-link", "ip: " + sp.get_inetAddress().getHostAddress() + ", mac: " + sp.get_MAC());
					}
				}
				// With the results as the first set and null as the second, the merge simply
				// rewraps them as a LocalDiscoveryResult. The state is set and the listener called
				// under the lock, so overlapping callbacks are serialised.
				mergedResult = mergeScanResults(ipServerResult, null);
				scanState = SCAN_CAMERA_FINISHED;
				if (listener != null)
				{
					listener.updateScanResult(mergedResult);
				}
			}
		}
	};
}
