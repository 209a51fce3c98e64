/*
 * Holds one final RequestException set once by the constructor; @Data generates a getter for it
 * but no setter.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.exception.RequestException;

import lombok.Data;

@Data
public class UserUpdateMarketingConsentReturnEvent {
    final RequestException error;

    public UserUpdateMarketingConsentReturnEvent(RequestException error) {
        this.error = error;
    }
}
