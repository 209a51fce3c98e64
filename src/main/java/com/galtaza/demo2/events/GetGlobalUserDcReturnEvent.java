/*
 * Event pairing a GetDcResponse with a Throwable; @Data's constructor takes both.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.GetDcResponse;

import lombok.Data;

@Data
public class GetGlobalUserDcReturnEvent {
    final GetDcResponse globalDcResponse;
    final Throwable error;
}
