/*
 * Picks the init strategy to use for a given device profile.
 */
package com.obdavio.command.core;

import com.obdavio.command.DeviceProfile;

public interface SelectInitCommandStrategy {
	public InitCommandStrategy selectStrategy(DeviceProfile deviceProfile);
}
