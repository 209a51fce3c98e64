/*
 * Holds a mutable Throwable that the constructor sets and the Lombok setter can replace; equality
 * and toString include it.
 */
package com.galtaza.demo2.events;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@Setter
@Getter
public class RemoveAllTwoFactorAuthDevicesReturnEvent {
    Throwable error;

    public RemoveAllTwoFactorAuthDevicesReturnEvent(Throwable error) {
        this.error = error;
    }
}
