/*
 * Wraps one final LiveNotification, exposed through a Lombok getter and used in generated equality
 * and toString.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.LiveNotification;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@EqualsAndHashCode
@Getter
@ToString
public class ReceiveLiveNotificationEvent {
    final LiveNotification liveNotification;
}
