/*
 * Response message listing user recommendations, with the list created lazily on the first add.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.dto.UserRecommendation;

import java.util.ArrayList;
import java.util.List;

@JsonTypeName("GetRecommendationsResponse")
public class MUSSGetRecommendationsResponse extends MUSSResponse {
	
	private static final long serialVersionUID = 2153493462359152702L;
	
	private List<UserRecommendation> recommendations;
	
	/**
	 * Creates the list only when none exists, so a fresh message returns null from
	 * getRecommendations until the first add, and one add then gives a list of size one. A list
	 * passed to the setter is appended to in place.
	 */
	public void addRecommendation(UserRecommendation recommendation) {
		if (this.recommendations == null) {
			recommendations = new ArrayList<UserRecommendation>();
		}
		this.recommendations.add(recommendation);
	}
	
	public List<UserRecommendation> getRecommendations() {
		return recommendations;
	}
	
	public void setRecommendations(List<UserRecommendation> recommendations) {
		this.recommendations = recommendations;
	}

    @Override
    public String toString() {
        return "MUSSGetRecommendationsResponse{" +
                "recommendations=" + recommendations +
                '}';
    }
}
