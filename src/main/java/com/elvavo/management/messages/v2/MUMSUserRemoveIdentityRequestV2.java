/*
 * Request message, sent by Jackson under the type name UserRemoveIdentityRequestV2, that carries
 * the one user identity to remove; toString shows that identity.
 */
package com.elvavo.management.messages.v2;

import com.elvavo.management.messages.MUMSRequest;
import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Removes an identity from the user.
 */
@JsonTypeName("UserRemoveIdentityRequestV2")
public class MUMSUserRemoveIdentityRequestV2 extends MUMSRequest {
    /**
     * Null until setUserIdentity is called, and toString then prints "userIdentity=null".
     */
    private MUMSUserIdentity userIdentity;

    public MUMSUserIdentity getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(MUMSUserIdentity userIdentity) {
        this.userIdentity = userIdentity;
    }

    @Override
    public String toString() {
        return "MUMSUserRemoveIdentityRequestV2{" +
                "userIdentity=" + userIdentity +
                '}';
    }
}
