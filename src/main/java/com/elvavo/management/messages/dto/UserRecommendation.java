/*
 * Suggests a user to another user. It adds to UserDetails a reason from the nested enum, a
 * collection of related users, free-text extra information and a promoted flag. Nothing here links
 * the promoted flag to the PROMOTED reason, so callers must keep the two consistent themselves.
 */
package com.elvavo.management.messages.dto;

import java.util.Collection;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class UserRecommendation extends UserDetails {
	private static final long serialVersionUID = -2866794896487741496L;

	private RecommendationReason reason;
	
	private Collection<UserDetails> relatedUsers;

	private String additionalInformation;
	
	/**
	 * Primitive boolean, so it reads as false until setPromoted is called, whatever the reason
	 * field holds.
	 */
	private boolean promoted;

	public String getAdditionalInformation() {
		return additionalInformation;
	}

	public RecommendationReason getReason() {
		return reason;
	}

	public Collection<UserDetails> getRelatedUsers() {
		return relatedUsers;
	}

	public boolean isPromoted() {
		return promoted;
	}

	public void setAdditionalInformation(String additionalInformation) {
		this.additionalInformation = additionalInformation;
	}

	public void setPromoted(boolean promoted) {
		this.promoted = promoted;
	}

	public void setReason(RecommendationReason reason) {
		this.reason = reason;
	}

	public void setRelatedUsers(Collection<UserDetails> relatedUsers) {
		this.relatedUsers = relatedUsers;
	}

	@Override
	public String toString() {
		// Prints only the four fields declared here and none inherited from UserDetails.
		// relatedUsers appear through each element's own toString.
		return "UserRecommendation{" +
				"reason=" + reason +
				", relatedUsers=" + relatedUsers +
				", additionalInformation='" + additionalInformation + '\'' +
				", promoted=" + promoted +
				'}';
	}

	/**
	 * Why a user was suggested: shared friends, a one-directional native relationship, or
	 * promotion.
	 */
	public enum RecommendationReason
	{
		/**
		 * Reason for recommendation is MUTUAL_FRIENDS
		 */
		MUTUAL_FRIENDS,
		
		/**
		 * Reason for recommendation is NATIVE_NON_RECIPROCAL
		 */
		NATIVE_NON_RECIPROCAL,
		
		/**
		 * Reason for recommendation is PROMOTED
		 */
		PROMOTED
	}
}
