/*
 * Is a type distinct from UserGetRegisteredAppEvent with the same single app id field.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UserGetRegisteredAppV2Event {
    String appId;
}
