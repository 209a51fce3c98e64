/*
 * Field-less event; @Data gives it a no-argument constructor, and any two instances compare equal.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class RequestMorePermissionEvent {}
