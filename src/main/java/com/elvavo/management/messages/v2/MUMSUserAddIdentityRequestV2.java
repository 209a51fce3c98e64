/*
 * Holds the data of an add-identity request as plain mutable properties: a nested user identity, a
 * carrier identifier, the validation code, validation request id and validation type, and a
 * nonVerifiedMode flag. Each private field has a public getter and setter, and Jackson reads and
 * writes the JSON through these accessor pairs.
 */
package com.elvavo.management.messages.v2;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.MUMSRequest;

@JsonTypeName("UserAddIdentityRequestV2")
public class MUMSUserAddIdentityRequestV2 extends MUMSRequest {
	private MUMSUserIdentity userIdentity;
	private String carrierIdentifier;
	private String validationCode;
	private String validationRequestId;
	private String validationType;
	/**
	 * Primitive, so it reads false when the JSON omits it or no setter is called.
	 */
	private boolean nonVerifiedMode;

	public String getCarrierIdentifier() {
		return carrierIdentifier;
	}

	public MUMSUserIdentity getUserIdentity() {
		return userIdentity;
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

	/**
	 * Prints every field declared in this class, with a null string shown as 'null' inside its
	 * quotes, but none of the fields inherited from the base request.
	 */
	public String toString() {
		return "MUMSUserAddIdentityRequestV2{carrierIdentifier='" + this.carrierIdentifier + '\''
				+ ", validationCode='" + this.validationCode + '\'' + ", validationRequestId='"
				+ this.validationRequestId + '\'' + ", validationType='" + this.validationType + '\''
				+ ", nonVerifiedMode=" + this.nonVerifiedMode + ", userIdentity=" + this.userIdentity + '}';
	}
}
