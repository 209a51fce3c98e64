/*
 * Wraps one RegisterResponse; the field is final, so @Data gives a getter but no setter.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.RegisterResponse;
import lombok.Data;

@Data
public class UserDoRegisterReturnedEvent {
    private final RegisterResponse registerResponse;

    public UserDoRegisterReturnedEvent(RegisterResponse registerResponse) {
        this.registerResponse = registerResponse;
    }
}
