/*
 * Event with no fields, made Serializable with a fixed serialVersionUID so saved forms remain
 * readable.
 */
package com.galtaza.demo2.events;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserCancelDeleteDeviceEvent implements Serializable {
    private static final long serialVersionUID = -5070695444049160883L;
}
