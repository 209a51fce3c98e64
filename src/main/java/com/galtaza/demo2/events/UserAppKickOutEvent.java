/*
 * Event holding title, reason and a newPushFormat flag, which are constructor arguments in that
 * order.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserAppKickOutEvent {
    final String title;
    final String reason;
    final boolean newPushFormat;
}
