/*
 * Has no fields, so the equals generated by Lombok treats any two instances as equal.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserSessionExpiredEvent {
}
