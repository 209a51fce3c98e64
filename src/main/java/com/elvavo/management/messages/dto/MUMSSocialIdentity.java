/*
 * Social contact extended with an authorization token, its expiry timestamp and a graph id.
 * equals, hashCode and toString are inherited unchanged, so two identities that differ only in
 * these three fields are equal, and the printed form omits the token.
 */
package com.elvavo.management.messages.dto;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class MUMSSocialIdentity extends MUMSSocialContact
{
	/**
	 * A separate serialization id from the parent's, so the two classes version independently.
	 */
	private static final long serialVersionUID = -2787405975366322424L;

	private String authorizationToken;

	private Long authorizationTokenExpirationTimestamp;
	
	private Long graphId;

	public String getAuthorizationToken()
	{
		return authorizationToken;
	}

	public Long getAuthorizationTokenExpirationTimestamp()
	{
		return authorizationTokenExpirationTimestamp;
	}
	
	public Long getGraphId() {
		return graphId;
	}

	public void setAuthorizationToken(String authorizationToken)
	{
		this.authorizationToken = authorizationToken;
	}

	public void setAuthorizationTokenExpirationTimestamp(Long authorizationTokenExpirationTimestamp)
	{
		this.authorizationTokenExpirationTimestamp = authorizationTokenExpirationTimestamp;
	}
	
	public void setGraphId(Long graphId) {
		this.graphId = graphId;
	}
}
