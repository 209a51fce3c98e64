/*
 * Event object with no fields, so its type alone is the message.
 */
package com.galtaza.demo2.events.update;

import lombok.Data;

@Data
public class CancelActionClick {

}
