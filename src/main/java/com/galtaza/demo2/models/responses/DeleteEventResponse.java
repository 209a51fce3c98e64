/*
 * This type has no fields, so Gson ignores every JSON property it is given.
 */
package com.galtaza.demo2.models.responses;

import lombok.Data;

@Data
public class DeleteEventResponse {
}
