/*
 * Event carrying an OAuth error response, fixed at construction because the field is final.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.OauthErrorResponse;

import lombok.Data;

@Data
public class UserAutoLoginReturnEvent {
    /**
     * Being final, this field gets a Lombok getter but no setter.
     */
    final OauthErrorResponse error;

    public UserAutoLoginReturnEvent(OauthErrorResponse error) {
        this.error = error;
    }

}
