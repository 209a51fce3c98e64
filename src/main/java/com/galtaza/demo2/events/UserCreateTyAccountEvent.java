package com.galtaza.demo2.events;

import lombok.Data;

/**
 * Represents user create tuya account event.
 */
@Data
public class UserCreateTyAccountEvent {
}
