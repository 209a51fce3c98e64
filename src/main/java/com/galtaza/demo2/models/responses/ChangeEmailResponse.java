/*
 * Declares no fields, so Gson maps nothing from a change-email reply body.
 */
package com.galtaza.demo2.models.responses;

import lombok.Data;

@Data
public class ChangeEmailResponse {
}
