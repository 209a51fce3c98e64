/*
 * Mutable carrier for a verify request. It pairs a nested user identity with the validation code,
 * validation request id and validation type, alongside carrier, inet address and language strings
 * and a nonVerifiedMode flag. Every property is a private field behind a getter and setter that
 * Jackson uses to bind the JSON.
 */
package com.elvavo.management.messages.v2;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.MUMSRequest;

@JsonTypeName("UserVerifyRequestV2")
public class MUMSUserVerifyRequestV2 extends MUMSRequest {
	private String carrierIdentifier;
	private String inetAddress;
	private String language;
	/**
	 * Primitive boolean, so it is false when omitted from the JSON.
	 */
	private boolean nonVerifiedMode;
	/**
	 * Nested object; a missing key leaves it null.
	 */
	private MUMSUserIdentity userIdentity;
	private String validationCode;
	private String validationRequestId;
	private String validationType;

	public String getCarrierIdentifier() {
		return this.carrierIdentifier;
	}

	public String getInetAddress() {
		return this.inetAddress;
	}

	public String getLanguage() {
		return this.language;
	}

	public MUMSUserIdentity getUserIdentity() {
		return this.userIdentity;
	}

	public String getValidationCode() {
		return this.validationCode;
	}

	public String getValidationRequestId() {
		return this.validationRequestId;
	}

	public String getValidationType() {
		return this.validationType;
	}

	public boolean isNonVerifiedMode() {
		return this.nonVerifiedMode;
	}

	public void setCarrierIdentifier(String carrierIdentifier) {
		this.carrierIdentifier = carrierIdentifier;
	}

	public void setInetAddress(String inetAddress) {
		this.inetAddress = inetAddress;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setNonVerifiedMode(boolean nonVerifiedMode) {
		this.nonVerifiedMode = nonVerifiedMode;
	}

	public void setUserIdentity(MUMSUserIdentity userIdentity) {
		this.userIdentity = userIdentity;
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

	public String toString() {
		// Unlike the other V2 requests here, this output also shows requestId and deviceId, which
		// are inherited from the base request and read directly. userIdentity and deviceId are
		// printed without quotes, so their own toString output, or null, appears as is.
		return "MUMSUserVerifyRequestV2{requestId='" + this.requestId + '\'' + ", carrierIdentifier='"
				+ this.carrierIdentifier + '\'' + ", validationCode='" + this.validationCode + '\''
				+ ", validationRequestId='" + this.validationRequestId + '\'' + ", nonVerifiedMode="
				+ this.nonVerifiedMode + ", validationType='" + this.validationType + '\'' + ", userIdentity="
				+ this.userIdentity + ", deviceId=" + this.deviceId + ", inetAddress='" + this.inetAddress + '\''
				+ ", language='" + this.language + '\'' + '}';
	}
}
