/*
 * Event wrapping one UserSubPlanResponse, fixed through @Data's generated constructor.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.UserSubPlanResponse;

import lombok.Data;

@Data
public class UserDoGetSubPlanReturnEvent {
    final UserSubPlanResponse response;
}
