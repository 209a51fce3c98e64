/*
 * Plain response carrying two strings, userIdentity and e164PhoneNumber, each behind a getter and
 * setter; Jackson tags it with the type name on the annotation below.
 */
package com.elvavo.management.messages.v2;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.MUMSResponse;

@JsonTypeName("UserRemoveIdentityResponseV2")
public class MUMSUserRemoveIdentityResponseV2 extends MUMSResponse {
	private String userIdentity;
	private String e164PhoneNumber;

	public String getE164PhoneNumber() {
		return this.e164PhoneNumber;
	}

	public String getUserIdentity() {
		return this.userIdentity;
	}

	public void setE164PhoneNumber(String e164PhoneNumber) {
		this.e164PhoneNumber = e164PhoneNumber;
	}

	public void setUserIdentity(String userIdentity) {
		this.userIdentity = userIdentity;
	}

	/**
	 * Prints the phone number before the identity; a null field shows as 'null' inside the quotes.
	 */
	public String toString() {
		return "MUMSUserRemoveIdentityResponseV2{e164PhoneNumber='" + this.e164PhoneNumber + '\'' + ", userIdentity='"
				+ this.userIdentity + '\'' + '}';
	}
}
