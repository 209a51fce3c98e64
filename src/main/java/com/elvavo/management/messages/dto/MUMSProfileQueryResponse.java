/*
 * Holds a profile result: the username, the carrier, full attribute objects and two boolean flags,
 * verified and friend.
 */
package com.elvavo.management.messages.dto;

import java.io.Serializable;
import java.util.Collection;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class MUMSProfileQueryResponse implements Serializable {
	private static final long serialVersionUID = 4268898683544465915L;

	private String username;
	private String carrierName;
	/**
	 * Full attribute objects, unlike the plain names in MUMSProfileQuery; stored by reference and
	 * null until set.
	 */
	private Collection<MUMSAttribute> attributes;
	/**
	 * Primitives default to false, so a response that never sets these reads as not verified and
	 * not a friend.
	 */
	private boolean verified;
	private boolean friend;

	public Collection<MUMSAttribute> getAttributes() {
		return attributes;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public String getUsername() {
		return username;
	}

	public boolean isFriend() {
		return friend;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setAttributes(Collection<MUMSAttribute> attributes) {
		this.attributes = attributes;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public void setFriend(boolean isFriend) {
		this.friend = isFriend;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVerified(boolean isVerified) {
		this.verified = isVerified;
	}

	@Override
	public String toString() {
		return "MUMSProfileQueryResponse{" +
				"username='" + username + '\'' +
				", carrierName='" + carrierName + '\'' +
				", attributes=" + attributes +
				", verified=" + verified +
				", friend=" + friend +
				'}';
	}
}
