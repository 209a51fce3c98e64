/*
 * Holds two final boolean flags; @Data names their getters isOldPhoneNumber and isNewPhoneNumber.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoUpdatePhoneNumberEvent {
    final boolean oldPhoneNumber;
    final boolean newPhoneNumber;

    public UserDoUpdatePhoneNumberEvent(boolean oldPhoneNumber, boolean newPhoneNumber) {
        this.oldPhoneNumber = oldPhoneNumber;
        this.newPhoneNumber = newPhoneNumber;
    }
}
