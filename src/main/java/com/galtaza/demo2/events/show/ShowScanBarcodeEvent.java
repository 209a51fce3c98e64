/*
 * Declares no fields, so Lombok's generated equals treats all instances as equal.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowScanBarcodeEvent {
}
