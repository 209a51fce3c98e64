/*
 * Chooses the InitCommandStrategy for a device from the phone's network state and the
 * DeviceProfile flags. Internet through another medium, or IPv6 support, gives remote-only.
 * Otherwise the profile decides between auto-detection, with or without an MQTT scan, and a fixed
 * local or remote path.
 */
package com.obdavio.command.core;

import android.content.Context;
import android.util.Log;

import com.obdavio.command.DeviceProfile;
import com.util.NetworkUtils;

public class DefaultSelectInitCommandStrategy implements SelectInitCommandStrategy 
{
	private Context context;
	private int mode;
	
	public DefaultSelectInitCommandStrategy(Context context, int mode)
	{
		this.context = context;
		this.mode = mode;
	}
	
	@Override
	public InitCommandStrategy selectStrategy(DeviceProfile confirmInfo)
	{
		boolean haveInternetViaOtherMedia = NetworkUtils.haveInternetViaOtherMedia(context);
		boolean isIpv6SupportV4Flag = NetworkUtils.doesSupportIpv6(context);
		InitCommandStrategy strategy;
		if (haveInternetViaOtherMedia || isIpv6SupportV4Flag)
		{
			strategy = new RemoteOnlyCommandStrategy(context);  
		}
		else
		{
			if (confirmInfo.shouldRunLocalDiscovery())
			{
				Log.d("accessory-link", "selectStrategy should run local discovery");

				if (confirmInfo.isSupportMqttScan()) {
					strategy = new AutoDetectCommandStrategy(context);
				} else {
					strategy = new AutoDetectNoMqttCommandStrategy(context);
				}
			}
			else
			{
				// forceLocal counts as being local. The combined value is written back into the
				// profile, so later readers of isInLocal see the forced value.
				boolean isInLocal = confirmInfo.isInLocal() || confirmInfo.forceLocal();
				confirmInfo.setInLocal(isInLocal);
				
				Log.d("accessory-link", "selectStrategy should NOT run local discovery, in local? " + isInLocal);
				if (isInLocal)
				{
					strategy = new LocalOnlyCommandStrategy(context);
				}
				else
				{
					strategy = new RemoteOnlyCommandStrategy(context);
				}
			}
		}
		return strategy;
	}

}
