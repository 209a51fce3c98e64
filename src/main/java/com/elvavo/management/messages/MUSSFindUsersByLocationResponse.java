/*
 * Response message listing users with location details. The list starts empty so that
 * addRecommendation can append at once, and the setter replaces it wholesale.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.dto.UserDetailsWithLocation;

import java.util.ArrayList;
import java.util.List;

@JsonTypeName("FindUsersByLocationResponse")
public class MUSSFindUsersByLocationResponse extends MUSSResponse {
	
	private static final long serialVersionUID = -2617900677703830880L;

	private List<UserDetailsWithLocation> recommendations = new ArrayList<UserDetailsWithLocation>();
	
	/**
	 * Appends to whatever list is current. After setRecommendations(null) this throws
	 * NullPointerException, and an unmodifiable list passed to the setter throws on add.
	 */
	public void addRecommendation(UserDetailsWithLocation location) {
		this.recommendations.add(location);
	}
	
	public List<UserDetailsWithLocation> getRecommendations() {
		return recommendations;
	}

	public void setRecommendations(List<UserDetailsWithLocation> recommendations) {
		this.recommendations = recommendations;
	}

    @Override
    public String toString() {
        return "MUSSFindUsersByLocationResponse{" +
                "recommendations=" + recommendations +
                '}';
    }
}
