/*
 * Factory methods that each create the matching UserSourcingPacket subclass and attach the given
 * request to it. Every packet made here goes to the "user.sourcing" node and recipient. The packet
 * constructor and attachRequest are package-private, so code outside the package builds these
 * packets through these methods.
 */
package com.elvavo.channel.packet.sourcing;

import com.elvavo.management.messages.MUSSFindSingleUserRequest;
import com.elvavo.management.messages.MUSSFindUsersByLocationRequest;
import com.elvavo.management.messages.MUSSGetRecommendationsRequest;
import com.elvavo.management.messages.MUSSRemoveRecommendationRequest;
import com.elvavo.management.messages.MUSSReportUserRequest;

public class SourcingRequests {
	public static GetRecommendationsRequestPacket getRecommendations(MUSSGetRecommendationsRequest request) {
		GetRecommendationsRequestPacket requestPacket = new GetRecommendationsRequestPacket();
		// attachRequest takes any Object, so the type parameter ties this packet class to its
		// request type only at compile time.
		requestPacket.attachRequest(request);
		return requestPacket;
	}

	public static RemoveRecommendationRequestPacket removeRecommendation(MUSSRemoveRecommendationRequest request) {
		RemoveRecommendationRequestPacket requestPacket = new RemoveRecommendationRequestPacket();
		requestPacket.attachRequest(request);
		return requestPacket;
	}

	public static FindUsersByLocationRequestPacket findUsersByLocation(MUSSFindUsersByLocationRequest request) {
		FindUsersByLocationRequestPacket requestPacket = new FindUsersByLocationRequestPacket();
		requestPacket.attachRequest(request);
		return requestPacket;
	}

	public static FindSingleUserRequestPacket findSingleUser(MUSSFindSingleUserRequest request) {
		FindSingleUserRequestPacket requestPacket = new FindSingleUserRequestPacket();
		requestPacket.attachRequest(request);
		return requestPacket;
	}

	public static ReportUserRequestPacket reportUser(MUSSReportUserRequest request) {
		ReportUserRequestPacket requestPacket = new ReportUserRequestPacket();
		requestPacket.attachRequest(request);
		return requestPacket;
	}

	/**
	 * The empty subclasses give each request kind its own packet class while all behavior stays in
	 * UserSourcingPacket.
	 */
	public static class GetRecommendationsRequestPacket extends UserSourcingPacket<MUSSGetRecommendationsRequest> {
	}

	public static class RemoveRecommendationRequestPacket extends UserSourcingPacket<MUSSRemoveRecommendationRequest> {
	}

	public static class FindSingleUserRequestPacket extends UserSourcingPacket<MUSSFindSingleUserRequest> {
	}

	public static class FindUsersByLocationRequestPacket extends UserSourcingPacket<MUSSFindUsersByLocationRequest> {
	}

	public static class ReportUserRequestPacket extends UserSourcingPacket<MUSSReportUserRequest> {
	}
}
