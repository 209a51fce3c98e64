/*
 * Checked exception that carries only a message string.
 */
package com.obdavio.command.mqtt;

@SuppressWarnings("serial")
public class NullMQTTClientException extends Exception {

	public NullMQTTClientException(String message) {
		super(message);
	}

}
