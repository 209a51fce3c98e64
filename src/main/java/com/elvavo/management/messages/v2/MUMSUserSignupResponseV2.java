package com.elvavo.management.messages.v2;

import com.elvavo.management.messages.MUMSUserSignupResponse;
import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Answer to MUMSUserSignupRequestV2; it carries the same data as the first signup answer.
 */
@JsonTypeName("UserSignupResponseV2")
public class MUMSUserSignupResponseV2 extends MUMSUserSignupResponse {
}
