/*
 * Event pairing a wrapped GetDcStatusResponse with a Throwable; @Data's constructor takes both, in
 * that order.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.GetDcStatusResponse;
import com.galtaza.demo2.models.responses.WrapperResponse;

import lombok.Data;

@Data
public class GetDcStatusReturnEvent {
    final WrapperResponse<GetDcStatusResponse> response;
    final Throwable error;
}
