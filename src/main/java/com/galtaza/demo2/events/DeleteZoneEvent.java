package com.galtaza.demo2.events;

import java.io.Serializable;

import lombok.Data;

/**
 * Posted by the confirm dialog when the user deletes a zone; temp tells an unsaved zone.
 */
@Data
public class DeleteZoneEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    final boolean temp;
}
