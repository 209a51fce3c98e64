/*
 * Request message naming a target user by username and carrier name, plus a reason string, with
 * plain accessors for Jackson.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("ReportUserRequest")
public class MUSSReportUserRequest extends MUSSRequest {
	
	private static final long serialVersionUID = 6036648077715299957L;

	private String targetUsername;
	private String targetCarrierName;
	/**
	 * Plain string with no length or content checks here, which is null when the JSON leaves it
	 * out.
	 */
	private String reason;
	
	public String getReason() {
		return reason;
	}
	
	public String getTargetCarrierName() {
		return targetCarrierName;
	}
	
	public String getTargetUsername() {
		return targetUsername;
	}
	
	public void setReason(String reason) {
		this.reason = reason;
	}
	
	public void setTargetCarrierName(String targetCarrierName) {
		this.targetCarrierName = targetCarrierName;
	}
	
	public void setTargetUsername(String targetUsername) {
		this.targetUsername = targetUsername;
	}
	
}
