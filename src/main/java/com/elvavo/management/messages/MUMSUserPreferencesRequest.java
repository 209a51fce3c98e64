/*
 * Request message carrying a collection of preference attributes plus a reply address that exists
 * only in memory. The attributes travel through JSON, but respondTo is marked ignored, so it stays
 * null after decoding until code sets it.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.dto.MUMSPreferenceAttribute;

import java.util.Collection;

@JsonTypeName("UserPreferencesRequest")
public class MUMSUserPreferencesRequest extends MUMSRequest {
	
	private static final long serialVersionUID = -4238861904664851517L;
	
	private Collection<MUMSPreferenceAttribute> attributes;
	
	@JsonIgnore
	private String respondTo;
	
	/**
	 * Returns the stored collection itself rather than a copy, so changes made by a caller show up
	 * in this message.
	 */
	public Collection<MUMSPreferenceAttribute> getAttributes() {
		return attributes;
	}
	
	public String getRespondTo() {
		return respondTo;
	}
	
	public void setAttributes(Collection<MUMSPreferenceAttribute> attributes) {
		this.attributes = attributes;
	}
	
	public void setRespondTo(String respondTo) {
		this.respondTo = respondTo;
	}

    @Override
    public String toString() {
        return "MUMSUserPreferencesRequest{" +
                "attributes=" + attributes +
                ", respondTo='" + respondTo + '\'' +
                '}';
    }
}
