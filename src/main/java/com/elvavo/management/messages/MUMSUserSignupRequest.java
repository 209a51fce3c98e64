/*
 * Request message for signing up. It carries validation data (request id, SMS code, type and
 * passive flag), the phone number with its country code and language, the source IP, device
 * information, a non-verified-mode flag and a user profile made of attributes. Jackson fills and
 * reads it through the accessors below, with no checks or defaults, and toString lists every
 * field.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.dto.MUMSAttribute;
import com.elvavo.management.messages.dto.MUMSMobileDevice;
import com.elvavo.management.messages.enums.ValidationType;

import java.util.Collection;

@JsonTypeName("UserSignupRequest")
public class MUMSUserSignupRequest extends MUMSRequest {
	
	private static final long serialVersionUID = -8818834804082670204L;
	
	private String validationRequestId;
	private String smsValidationCode;
	private String phoneNumber;
	private String sourceIP;
	private String countryCode;
	private String language;
	/**
	 * Primitive flag read through getPassiveValidation. Jackson accepts the get prefix for
	 * booleans, so the JSON property is passiveValidation, and an omitted value reads false.
	 */
	private boolean passiveValidation;
	private MUMSMobileDevice deviceInformation;
	/**
	 * Like passiveValidation, this is a primitive that defaults to false when absent and is
	 * exposed as nonVerifiedMode through a get-prefixed getter.
	 */
	private boolean nonVerifiedMode;
	/**
	 * Collection of attributes held by reference, which stays null when the input has no
	 * userProfile.
	 */
	private Collection<MUMSAttribute> userProfile;
	private ValidationType validationType;
	
	public String getCountryCode() {
		return countryCode;
	}
	
	public MUMSMobileDevice getDeviceInformation() {
		return deviceInformation;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public boolean getNonVerifiedMode() {
		return nonVerifiedMode;
	}

	public boolean getPassiveValidation() {
		return passiveValidation;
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
	
	/**
	 * Returns the stored reference, so callers share the same collection as this message.
	 */
	public Collection<MUMSAttribute> getUserProfile() {
		return userProfile;
	}
	
	public String getValidationRequestId() {
		return validationRequestId;
	}
	
	public ValidationType getValidationType() {
		return validationType;
	}
	
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	public void setDeviceInformation(MUMSMobileDevice deviceInformation) {
		this.deviceInformation = deviceInformation;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public void setNonVerifiedMode(boolean nonVerifiedMode) {
		this.nonVerifiedMode = nonVerifiedMode;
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
	
	public void setUserProfile(Collection<MUMSAttribute> userProfile) {
		this.userProfile = userProfile;
	}
	
	public void setValidationRequestId(String validationRequestId) {
		this.validationRequestId = validationRequestId;
	}
	
	public void setValidationType(ValidationType validationType) {
		this.validationType = validationType;
	}

    /**
     * Each string is wrapped in single quotes and a null one prints as 'null' inside them, while
     * nested objects and the collection use their own toString.
     */
    @Override
    public String toString() {
        return "MUMSUserSignupRequest{" +
                "validationRequestId='" + validationRequestId + '\'' +
                ", smsValidationCode='" + smsValidationCode + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", sourceIP='" + sourceIP + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", language='" + language + '\'' +
                ", passiveValidation=" + passiveValidation +
                ", deviceInformation=" + deviceInformation +
                ", nonVerifiedMode=" + nonVerifiedMode +
                ", userProfile=" + userProfile +
                ", validationType=" + validationType +
                '}';
    }
}
