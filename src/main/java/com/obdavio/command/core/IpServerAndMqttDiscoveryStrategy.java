/*
 * Runs an IP-server scan and an MQTT scan in parallel and merges their results. startScan creates
 * new sub-strategies and starts both. getScanResults runs each sub-strategy's blocking
 * getScanResults on its own thread, and the first one to find a device stops the other. The caller
 * polls until the threads end, then merges, giving IP-server entries precedence over MQTT entries
 * with the same MAC. startScan must come first, because the sub-strategies exist only after it
 * runs.
 */
package com.obdavio.command.core;

import android.content.Context;
import android.util.Log;

import com.obdavio.command.CommandCommunicator;
import com.obdavio.discovery.DiscoveryResult;
import com.obdavio.discovery.LocalDiscoveryResult;
import com.obdavio.discovery.ScanProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IpServerAndMqttDiscoveryStrategy implements LocalDiscoveryStrategy 
{
	private Context context;
	private CommandCommunicator communicator;
	
	private Thread ipServerThread;
	private Thread mqttThread;
	
	private LocalDiscoveryStrategy ipServerStrategy;
	private LocalDiscoveryStrategy mqttStrategy;
	private DiscoveryResult mqttResult;
	private DiscoveryResult ipServerResult;

	private long startTime;
	private int scanState;
	
	public IpServerAndMqttDiscoveryStrategy(Context c, CommandCommunicator comm)
	{
		this.context = c;
		this.communicator = comm;
	}

	private void createStrategies()
	{
		// New instances are made on each startScan, so no state carries over from an earlier scan.
		// The IP-server strategy gets no listener, so its results arrive only through its
		// getScanResults.
		ipServerStrategy = new IpServerDiscoveryStrategy(context, null); 
		mqttStrategy = new MqttDiscoveryStrategy(context, communicator);
	}
	
	@Override
	public DiscoveryResult getScanResults(final long timeout)
	{
		ipServerResult = null;
		ipServerThread = new Thread(new Runnable()
		{
			@Override
			public void run() {
				try
				{
					ipServerResult = ipServerStrategy.getScanResults(timeout);
					int ipServerResultCnt = (ipServerResult != null && ipServerResult.getDiscoveryResult() != null) ? 
							ipServerResult.getDiscoveryResult().length : 0;
					if (ipServerResultCnt > 0 && mqttStrategy != null)
					{
						mqttStrategy.stopScan();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		mqttResult = null;
		mqttThread = new Thread(new Runnable()
		{
			@Override
			public void run() {
				try
				{
					mqttResult = mqttStrategy.getScanResults(timeout);
					int mqttResultCnt = (mqttResult != null && mqttResult.getDiscoveryResult() != null) ? 
							mqttResult.getDiscoveryResult().length : 0;
					if (mqttResultCnt > 0 && ipServerStrategy != null)
					{
						ipServerStrategy.stopScan();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		ipServerThread.start();
		mqttThread.start();
		
		// Always waits for the MQTT thread. The IP-server thread is waited on only until stopScan
		// sets ABORTED; after that the loop runs only while the MQTT thread is alive.
		while ((scanState != SCAN_CAMERA_ABORTED && ipServerThread.getState() != Thread.State.TERMINATED) ||
				(mqttThread.getState() != Thread.State.TERMINATED))
		{
			try 
			{
				Thread.sleep(100);
			} catch (InterruptedException e) 
			{
			}
		}
		
		// Merges whatever the fields hold at this point. If the IP-server thread was no longer
		// waited on, ipServerResult may still be null.
		DiscoveryResult ret = mergeScanResults(ipServerResult, mqttResult);
		// Overwrites any ABORTED state set during the wait.
		scanState = SCAN_CAMERA_FINISHED;
		
		return ret;
	}
	
	/**
	 * Same rule as the other merges: MQTT entries are added only when their MAC, ignoring case, is
	 * not among the IP-server entries. The skipped flag is the OR of both inputs, and a null array
	 * is wrapped when both inputs are empty.
	 */
	public DiscoveryResult mergeScanResults(DiscoveryResult ipsvResult, DiscoveryResult mqttResult)
	{
		Log.d("accessory-link", "Merge scan results..., ipsvResult length: " 
				+ ((ipsvResult != null && ipsvResult.getDiscoveryResult() != null) ? ipsvResult.getDiscoveryResult().length : 0)
				+ ", mqttResult length: " 
				+ ((mqttResult != null && mqttResult.getDiscoveryResult() != null) ? mqttResult.getDiscoveryResult().length : 0));
		
		boolean isSkip = false;
		if ((ipsvResult != null && ipsvResult.isDiscoverySkipped()) ||
			(mqttResult != null && mqttResult.isDiscoverySkipped()))
		{
			isSkip = true;
		}
		List<ScanProfile> retList = new ArrayList<ScanProfile>();
		if (ipsvResult != null && ipsvResult.getDiscoveryResult() != null)
		{
			ScanProfile[] ipsv = ipsvResult.getDiscoveryResult();
			retList.addAll(Arrays.asList(ipsv));
			
			if (mqttResult != null && mqttResult.getDiscoveryResult() != null)
			{
				ScanProfile[] mq = mqttResult.getDiscoveryResult();
				for (ScanProfile sp : mq)
				{
					boolean found = false;
					for (ScanProfile spipsv : ipsv)
					{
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
		else if (mqttResult != null && mqttResult.getDiscoveryResult() != null)
		{
			ScanProfile[] mq = mqttResult.getDiscoveryResult();
			retList.addAll(Arrays.asList(mq));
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
		// Runs before the empty-list check, so even a null or empty list replaces the
		// sub-strategies.
		createStrategies();
		if (scanlist != null && scanlist.length > 0)
		{
			scanState = SCAN_CAMERA_PROGRESS;
			startTime = System.currentTimeMillis();
			ipServerStrategy.startScan(scanlist);
			mqttStrategy.startScan(scanlist);
		}
		else
		{
			scanState = SCAN_CAMERA_FINISHED;
		}
	}

	@Override
	public void stopScan() 
	{
		// The null checks let stopScan be called before any startScan.
		if (ipServerStrategy != null)
		{
			ipServerStrategy.stopScan();
		}
		if (mqttStrategy != null)
		{
			mqttStrategy.stopScan();
		}
		scanState = SCAN_CAMERA_ABORTED;
	}
	
	
}
