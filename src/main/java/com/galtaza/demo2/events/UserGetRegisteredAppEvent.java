/*
 * Carries a single app id string, which is the constructor's only argument.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UserGetRegisteredAppEvent {
    String appId;
}
