/*
 * Event holding five strings, stoken, model, refreshToken, appCode and deviceId, in constructor
 * order.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoOauthAutoLoginEvent {
    final String stoken;
    final String model;
    final String refreshToken;
    final String appCode;
    final String deviceId;
}
