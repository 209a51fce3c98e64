/*
 * Holds a price table keyed by country name, each entry a SingleCountryRate, together with a
 * version string for the table.
 */
package com.elvavo.management.messages.dto;

import java.io.Serializable;
import java.util.Map;

import proguard.annotation.KeepPublicClassMembers;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and editing the
 * fields changes it.
 */
@KeepPublicClassMembers
public class RateTable implements Serializable {
	
	/**
	 * Dict with country name as KEY
	 */
	private Map<String, SingleCountryRate> rates;
	
	private String version;
	
	public Map<String, SingleCountryRate> getRates() {
		return rates;
	}
	
	public String getVersion() {
		return version;
	}

	/**
	 * Stores the given map reference as is; a null map leaves getRates returning null.
	 */
	public void setRates(Map<String, SingleCountryRate> rates) {
		this.rates = rates;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
