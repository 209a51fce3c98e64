/*
 * Empty marker type; @Data on a class with no fields makes every instance equal to every other.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class CheckToShowSetupScreen {

}
