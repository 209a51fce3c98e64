/*
 * No constructor is declared and no field is final, so @Data yields a no-arg constructor plus
 * setters; unset fields stay null.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoUpdateInfoEvent {
    String phoneNumber;
    String firstName;
    String lastName;
    Boolean enableNotifyUploadLimit;
}
