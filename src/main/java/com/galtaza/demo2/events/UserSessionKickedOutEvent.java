/*
 * Carries a title, a reason and a push-format flag, which the constructor takes in declaration
 * order.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UserSessionKickedOutEvent {
    String title;
    String reason;
    /**
     * Lombok names the getter isNewPushFormat() and the setter setNewPushFormat().
     */
    boolean isNewPushFormat;

}
