/*
 * Builds a LocalCommandCommunicator from the profile's registration id, local IP and TLS flag,
 * initialises it, and returns it. It reports local discovery as skipped, because this strategy
 * does no scan.
 */
package com.obdavio.command.core;

import android.content.Context;

import com.obdavio.command.CommandCommunicator;
import com.obdavio.command.DeviceProfile;
import com.obdavio.command.local.LocalCommandCommunicator;

public class LocalOnlyCommandStrategy implements InitCommandStrategy 
{
	private Context context;
	/**
	 * Set by destroy and cleared at the start of each init; the shown code does nothing else with
	 * it.
	 */
	private boolean destroyed = false;
	
	public LocalOnlyCommandStrategy(Context context)
	{
		this.context = context;
	}

	@Override
	public void destroy()
	{
		this.destroyed = true;
	}

	@Override
	public CommandCommunicator init(DeviceProfile profile)
	{
		destroyed = false;
		CommandCommunicator ret = createCommunicator(profile);
		// The communicator is initialised here, so the caller receives it ready to use.
		ret.init();
		return ret;
	}

	private CommandCommunicator createCommunicator(DeviceProfile profile)
	{
		LocalCommandCommunicator ret = new LocalCommandCommunicator(context);
		ret.setRegistrationId(profile.getRegistrationId());
		ret.setDeviceLocalIp(profile.getDeviceLocalIp());
		ret.setSupportTls(profile.supportTls());
		return ret;
	}
	
	@Override
	public boolean isLocalDiscoverySkipped()
	{
		return true;
	}
}
