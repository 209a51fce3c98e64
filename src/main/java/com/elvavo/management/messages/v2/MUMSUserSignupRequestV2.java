/*
 * Mutable carrier for a signup request. It holds the caller's identity, mobile device, inet
 * address, selected language and SDK version, plus the validation code, validation request id and
 * validation type that go with them. It adds no logic: each property is a private field behind a
 * getter and setter, which is how Jackson maps the JSON keys onto it. The annotated type name is
 * the name Jackson records for this subtype of the base request.
 */
package com.elvavo.management.messages.v2;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.MUMSRequest;
import com.elvavo.management.messages.dto.MUMSMobileDevice;

@JsonTypeName("UserSignupRequestV2")
public class MUMSUserSignupRequestV2 extends MUMSRequest {
	private String carrierIdentifier;
	/**
	 * Kept as a plain string, so no address parsing or checking happens when the request is read.
	 */
	private String inetAddress;
	private String elvavoId;
	/**
	 * Nested object built by Jackson from its own JSON object; a missing key leaves it null.
	 */
	private MUMSMobileDevice mobileDevice;
	/**
	 * Primitive, so an absent value deserializes as false rather than null.
	 */
	private boolean nonVerifiedMode;
	private String sdkVersion;
	/**
	 * Same nested identity type that the add-identity and verify requests carry.
	 */
	private MUMSUserIdentity userIdentity;
	private String userSelectedLanguage;
	private String validationCode;
	private String validationRequestId;
	private String validationType;

	public String getCarrierIdentifier() {
		return carrierIdentifier;
	}

	public String getInetAddress() {
		return inetAddress;
	}

	public String getElvavoId() {
		return elvavoId;
	}

	public MUMSMobileDevice getMobileDevice() {
		return mobileDevice;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public MUMSUserIdentity getUserIdentity() {
		return userIdentity;
	}

	public String getUserSelectedLanguage() {
		return userSelectedLanguage;
	}

	public String getValidationCode() {
		return validationCode;
	}

	public String getValidationRequestId() {
		return validationRequestId;
	}

	public String getValidationType() {
		return validationType;
	}

	public boolean isNonVerifiedMode() {
		return nonVerifiedMode;
	}

	public void setCarrierIdentifier(String carrierIdentifier) {
		this.carrierIdentifier = carrierIdentifier;
	}

	public void setInetAddress(String inetAddress) {
		this.inetAddress = inetAddress;
	}

	public void setElvavoId(String elvavoId) {
		this.elvavoId = elvavoId;
	}

	public void setMobileDevice(MUMSMobileDevice mobileDevice) {
		this.mobileDevice = mobileDevice;
	}

	public void setNonVerifiedMode(boolean nonVerifiedMode) {
		this.nonVerifiedMode = nonVerifiedMode;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setUserIdentity(MUMSUserIdentity userIdentity) {
		this.userIdentity = userIdentity;
	}

	public void setUserSelectedLanguage(String userSelectedLanguage) {
		this.userSelectedLanguage = userSelectedLanguage;
	}

	public void setValidationCode(String validationCode) {
		this.validationCode = validationCode;
	}

	public void setValidationRequestId(String validationRequestId) {
		this.validationRequestId = validationRequestId;
	}

	public void setValidationType(String validationType) {
		this.validationType = validationType;
	}

	/**
	 * Lists every field of this class, in an order unlike the declaration order. Nested objects
	 * print through their own toString, so a null device appears as mobileDevice=null without
	 * quotes.
	 */
	public String toString() {
		return "MUMSUserSignupRequestV2{carrierIdentifier='" + this.carrierIdentifier + '\'' + ", elvavoId='"
				+ this.elvavoId + '\'' + ", validationCode='" + this.validationCode + '\'' + ", validationRequestId='"
				+ this.validationRequestId + '\'' + ", nonVerifiedMode=" + this.nonVerifiedMode + ", sdkVersion='"
				+ this.sdkVersion + '\'' + ", userIdentity=" + this.userIdentity + ", mobileDevice="
				+ this.mobileDevice + ", inetAddress='" + this.inetAddress + '\'' + ", userSelectedLanguage='"
				+ this.userSelectedLanguage + '\'' + ", validationType='" + this.validationType + '\'' + '}';
	}
}
