/*
 * Carries a profile query keyed by username and carrier. It names the wanted attributes as strings
 * and has a flag for all attributes, and it only stores these values.
 */
package com.elvavo.management.messages.dto;

import java.io.Serializable;
import java.util.Collection;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class MUMSProfileQuery implements Serializable {
	private static final long serialVersionUID = 5290734956174461155L;
	/**
	 * A primitive, so it is false unless set. Nothing here clears requestedAttributes when it is
	 * true, so both can be present together.
	 */
	private boolean allAttributes;
	private String username;
	private String carrierName;
	/**
	 * Attribute names as plain strings, stored by reference and null until set.
	 */
	private Collection<String> requestedAttributes;

	public String getCarrierName() {
		return carrierName;
	}

	public Collection<String> getRequestedAttributes() {
		return requestedAttributes;
	}

	public String getUsername() {
		return username;
	}

	public boolean isAllAttributes() {
		return allAttributes;
	}

	public void setAllAttributes(boolean allAttributes) {
		this.allAttributes = allAttributes;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public void setRequestedAttributes(Collection<String> requestedAttributes) {
		this.requestedAttributes = requestedAttributes;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		return "MUMSProfileQuery{" +
				"username='" + username + '\'' +
				", carrierName='" + carrierName + '\'' +
				", requestedAttributes=" + requestedAttributes +
				", allAttributes=" + allAttributes +
				'}';
	}
}
