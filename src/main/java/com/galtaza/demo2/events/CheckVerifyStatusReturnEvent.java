/*
 * Holds a verified flag and an error; @Data builds a constructor that takes both.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class CheckVerifyStatusReturnEvent {
    final boolean verified;
    final Throwable error;
}
