package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Asks for the users recommended to the user.
 */
@JsonTypeName("GetRecommendationsRequest")
public class MUSSGetRecommendationsRequest extends MUSSRequest {
}
