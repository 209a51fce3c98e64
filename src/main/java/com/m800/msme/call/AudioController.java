package com.m800.msme.call;

/**
 * Responsible for the Audio.
 * Control the Bluetooth SCO.
 */
public interface AudioController {
	/**
	 * Start the controller
	 */
	void start();
	/**
	 * Stop the controller.
	 * Automatically stop the all the sub-controller and unregistered Broadcast Receivers.
	 */
	void stop();
	/**
	 * Check whether a bluetooth headset is connected.
	 */
	boolean isHeadsetConnected();

	/**
	 * Notify the {@link ScoListener} who can start/stop <code>SCO</code> connection.
	 * @param listener The listener. Nullable
	 */
	void setScoListener(ScoListener listener);
	/**
	 * Enables/Disables SCO.
	 * {@link ScoListener#onScoStarted() will be called}
	 * {@link ScoListener#onScoStopped() will be called}
	 * when engine ready
	 * @param enable
	 * @return whether the SCO audio state is on.
	 */
	boolean setScoEnabled(boolean enable);

	/**
	 * Whether the <code>SCO</code> is on
	 * @return whether <code>SCO</code> is on
     */
	boolean isScoOn();
	/**
	 * SCO listener.
	 */
	interface ScoListener{
		/**
		 * Called when the Bluetooth SCO audio is connected and should be used.
		 */
		void onScoStarted();

		/**
		 * Called when the Bluetooth SCO audio is being stopped.
		 */
		void onScoStopped();
	}
}
