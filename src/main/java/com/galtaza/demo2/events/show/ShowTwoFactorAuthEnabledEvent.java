/*
 * Event object carrying one KeyUriData value; Lombok @Data generates its getter, setter, equals,
 * hashCode and toString.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.KeyUriData;

import lombok.Data;

@Data
public class ShowTwoFactorAuthEnabledEvent {
    private KeyUriData keyUriData;

    public ShowTwoFactorAuthEnabledEvent(KeyUriData keyUriData) {
        this.keyUriData = keyUriData;
    }
}
