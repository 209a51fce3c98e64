/*
 * Has no fields, so the equals generated by Lombok treats every instance as equal.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserGetRegisteredAppFailedEvent {
}
