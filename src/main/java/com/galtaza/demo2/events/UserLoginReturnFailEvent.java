/*
 * Wraps one RequestException given to the constructor, with accessors, equals and toString
 * generated by Lombok.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.exception.RequestException;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UserLoginReturnFailEvent {
    RequestException exception;
}
