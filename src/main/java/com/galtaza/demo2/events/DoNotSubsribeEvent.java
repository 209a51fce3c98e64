/*
 * Serializable type with no instance fields; the fixed serialVersionUID governs deserialization
 * compatibility.
 */
package com.galtaza.demo2.events;

import java.io.Serializable;

import lombok.Data;

@Data
public class DoNotSubsribeEvent implements Serializable {
    private static final long serialVersionUID = -1185322002034384539L;
}
