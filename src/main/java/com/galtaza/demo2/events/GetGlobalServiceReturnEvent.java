/*
 * Event wrapping one GetGlobalServiceResponse, fixed through @Data's generated constructor.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.GetGlobalServiceResponse;

import lombok.Data;

@Data
public class GetGlobalServiceReturnEvent {
    final GetGlobalServiceResponse globalServiceResponse;
}
