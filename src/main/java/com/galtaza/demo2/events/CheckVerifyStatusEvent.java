/*
 * Carries an access token; Lombok @Data generates its constructor, getter, equals and toString.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class CheckVerifyStatusEvent {
    final String mAccessToken;
}
