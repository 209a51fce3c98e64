/*
 * Bundles seven string fields, which the all-args constructor fills in declaration order, so
 * callers must pass them in exactly that order.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UserSendRegisterPushServiceInfoEvent {
    private String secureCode;
    private String name;
    private String appCode;
    private String pnsType;
    private String pnsToken;
    private String pnsVoiceipToken;
    private String version;
}
