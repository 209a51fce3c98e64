/*
 * Event wrapping one OauthErrorResponse, fixed through @Data's generated constructor.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.OauthErrorResponse;

import lombok.Data;

@Data
public class UserDoOauthRefreshTokenFailedEvent {
    final OauthErrorResponse error;
}
