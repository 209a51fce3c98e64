/*
 * Carries a key URI request result as a Throwable error plus a KeyUriData payload.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.KeyUriData;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UserGetKeyUriReturnEvent {
    Throwable error;
    KeyUriData keyUriData;
}
