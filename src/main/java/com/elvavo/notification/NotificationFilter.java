/*
 * Predicate that decides whether a given notification content is accepted.
 */
package com.elvavo.notification;

public interface NotificationFilter {
    boolean accept(NotificationContent notification);
}
