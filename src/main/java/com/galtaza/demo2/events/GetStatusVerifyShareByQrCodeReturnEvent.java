/*
 * Immutable result of an error, an int status and a message string, all set once by the
 * constructor.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class GetStatusVerifyShareByQrCodeReturnEvent {
    final Throwable error;
    final int status;
    final String mes;
}
