/*
 * Mutable event pairing an email with a deviceIds string; @Data adds setters because neither field
 * is final.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class RemoveShareUserEvent {
    private String email;
    private String deviceIds;
}
