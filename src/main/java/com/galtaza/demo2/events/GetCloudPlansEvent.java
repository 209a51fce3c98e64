/*
 * Empty marker class with Lombok-generated equals, hashCode and toString.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class GetCloudPlansEvent {
}
