/*
 * Request message describing a verification attempt for a phone number: country code, language,
 * the number, an SMS code, a source IP, a validation request id, a ValidationType and a
 * passive-validation flag. It holds plain values behind accessors for Jackson and does no
 * checking, so any string may arrive null.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.enums.ValidationType;

@JsonTypeName("UpdateVerifiedStateRequest")
public class MUMSUpdateVerifiedStateRequest extends MUMSRequest {
	
	private static final long serialVersionUID = 5466215207098912881L;
	
	private String countryCode;
	private String language;
	/**
	 * Primitive boolean, so it reads false rather than null when the JSON leaves it out.
	 */
	private boolean passiveValidation;
	private String phoneNumber;
	private String smsValidationCode;
	private String sourceIP;
	private String validationRequestId;
	/**
	 * By default Jackson maps the incoming text to a ValidationType constant by its name, and an
	 * unknown name makes deserialization fail unless the mapper is configured otherwise.
	 */
	private ValidationType validationType;
	
	public String getCountryCode() {
		return countryCode;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public String getSmsValidationCode() {
		return smsValidationCode;
	}

	public String getSourceIP() {
		return sourceIP;
	}
	
	public String getValidationRequestId() {
		return validationRequestId;
	}
	public ValidationType getValidationType() {
		return validationType;
	}
	
	public boolean isPassiveValidation() {
		return passiveValidation;
	}
	
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public void setPassiveValidation(boolean passiveValidation) {
		this.passiveValidation = passiveValidation;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public void setSmsValidationCode(String smsValidationCode) {
		this.smsValidationCode = smsValidationCode;
	}

	public void setSourceIP(String sourceIP) {
		this.sourceIP = sourceIP;
	}
	
	public void setValidationRequestId(String validationRequestId) {
		this.validationRequestId = validationRequestId;
	}
	public void setValidationType(ValidationType validationType) {
		this.validationType = validationType;
	}
	
}
