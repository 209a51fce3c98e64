/*
 * Carries a secure code and numeric app id; Lombok @Data adds accessors, equals, hashCode and
 * toString.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserUnregisterPushServiceEvent {
    private String secureCode;
    private long appId;

    public UserUnregisterPushServiceEvent(String secureCode, long appId) {
        this.secureCode = secureCode;
        this.appId = appId;
    }
}
