/*
 * Immutable event carrying one decodeQRCode string through a Lombok-generated constructor and
 * getter.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ScanQRCodeEvent {
    final String decodeQRCode;
}
