/*
 * Carries one final boolean flag, read through the isEnabled getter that Lombok @Data generates.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class EnableAllFunctionsEvent {
    final boolean enabled;

    public EnableAllFunctionsEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
