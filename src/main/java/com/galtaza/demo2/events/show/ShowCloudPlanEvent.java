package com.galtaza.demo2.events.show;

import lombok.Data;

/**
 * With no fields, every instance is equal and toString lists nothing.
 */
@Data
public class ShowCloudPlanEvent {
}
