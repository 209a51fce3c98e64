/*
 * Immutable result pairing a TwoFactorAuthDevice list with an error; the list is kept as passed,
 * not copied.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.TwoFactorAuthDevice;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GetTwoFactorAuthDevicesReturnEvent {
    final List<TwoFactorAuthDevice> devices;
    final Throwable error;
}
