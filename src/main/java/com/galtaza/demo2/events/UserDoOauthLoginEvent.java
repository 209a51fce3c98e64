/*
 * Nine-argument event whose constructor follows the field order. oauthType is a boxed Integer, so
 * it may be null.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoOauthLoginEvent {
    final String model;
    final Integer oauthType;
    final String oauthToken;
    final String userName;
    final String password;
    final String refreshToken;
    final String appCode;
    final String deviceId;
    final String stoken;
}
