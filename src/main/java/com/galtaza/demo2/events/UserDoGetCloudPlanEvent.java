/*
 * Field-less event; under Lombok @Data, all its instances compare equal.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoGetCloudPlanEvent {
}
