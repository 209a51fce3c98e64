/*
 * Wraps one UserAppRegisteredInfo passed to the constructor, and @Data adds a getter, setter,
 * equals, hashCode and toString.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.UserAppRegisteredInfo;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UserGetRegisteredAppReturnEvent {
    UserAppRegisteredInfo userAppRegisteredInfo;
}
