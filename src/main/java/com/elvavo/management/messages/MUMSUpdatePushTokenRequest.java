/*
 * Request message carrying push-token data plus a reply address that exists only in memory. Only
 * pushTokens goes through JSON, while respondTo can be filled only by calling its setter in code.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.dto.MUMSPushToken;

@JsonTypeName("UpdatePushTokenRequest")
public class MUMSUpdatePushTokenRequest extends MUMSRequest {
	
	private static final long serialVersionUID = 7552157460001935649L;
	
	private MUMSPushToken pushTokens;
	
	/**
	 * Jackson skips this property both when writing and when reading, so a respondTo in incoming
	 * JSON is dropped and the value stays null after decoding.
	 */
	@JsonIgnore
	private String respondTo;
	
	public MUMSPushToken getPushTokens() {
		return pushTokens;
	}
	
	public String getRespondTo() {
		return respondTo;
	}
	
	public void setPushTokens(MUMSPushToken pushTokens) {
		this.pushTokens = pushTokens;
	}
	
	public void setRespondTo(String respondTo) {
		this.respondTo = respondTo;
	}

    @Override
    public String toString() {
        return "MUMSUpdatePushTokenRequest{" +
                "pushTokens=" + pushTokens +
                ", respondTo='" + respondTo + '\'' +
                '}';
    }
}
