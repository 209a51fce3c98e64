/*
 * Event reporting the outcome of a subscription plan update through one final Throwable field,
 * with Lombok-generated accessor, equality and toString.
 */
package com.galtaza.demo2.events;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Result of updating the subscription plan
 */

@Data
@ToString
@EqualsAndHashCode
public class UserDoUpdateSubPlanReturnEvent {
    final Throwable error;

    public UserDoUpdateSubPlanReturnEvent(Throwable error) {
        this.error = error;
    }
}
