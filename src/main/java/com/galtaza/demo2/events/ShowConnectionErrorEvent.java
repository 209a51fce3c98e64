package com.galtaza.demo2.events;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Some error at connection layer like lost connection/ connect fail
 */

@Data
@ToString
@EqualsAndHashCode
public class ShowConnectionErrorEvent {
}
