/*
 * Per-country prices for mobile calls, landline calls and SMS, stored as floats. Each price starts
 * at -1, so a rate that was never set can be told apart from a real price of 0.
 */
package com.elvavo.management.messages.dto;

import com.google.common.base.MoreObjects;

import java.io.Serializable;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class SingleCountryRate implements Serializable {
	/**
	 * Rate in Mobile to Mobile Call
	 */
	private float mobileRate = -1;
	
	/**
	 * Rate in Mobile to Land Call
	 */
	private float landRate = -1;
	
	/**
	 * Rate in Sms
	 */
	private float smsRate = -1;
	
	public float getLandRate() {
		return landRate;
	}
	
	public float getMobileRate() {
		return mobileRate;
	}
	
	public float getSmsRate() {
		return smsRate;
	}

	public void setLandRate(float landRate) {
		this.landRate = landRate;
	}

	public void setMobileRate(float mobileRate) {
		this.mobileRate = mobileRate;
	}

	public void setSmsRate(float smsRate) {
		this.smsRate = smsRate;
	}

	@Override
	public String toString() {
		// Guava's helper uses the simple class name. For an untouched instance the output is
		// "SingleCountryRate{smsRate=-1.0, landRate=-1.0, mobileRate=-1.0}".
		return MoreObjects.toStringHelper(this)
				.add("smsRate", getSmsRate())
				.add("landRate", getLandRate())
				.add("mobileRate", getMobileRate())
				.toString();
	}
}
