/*
 * Event wrapping one TncInfo, fixed through @Data's generated constructor.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.TncInfo;

import lombok.Data;

@Data
public class UserAcceptTncReturnEvent {
    final TncInfo tncInfo;
}
