/*
 * Seven-argument event in field order; oauthType is a boxed Integer and may be null.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoOauthRefreshTokenEvent {
    final String model;
    final Integer oauthType;
    final String oauthToken;
    final String appCode;
    final String stoken;
    final String refreshToken;
    final String deviceId;
}
