/*
 * Contract for setting up and releasing a device's CommandCommunicator.
 */
package com.obdavio.command.core;

import com.obdavio.command.CommandCommunicator;
import com.obdavio.command.DeviceProfile;

public interface InitCommandStrategy 
{
	CommandCommunicator init(DeviceProfile profile);
	
	void destroy();

	boolean isLocalDiscoverySkipped();
}
