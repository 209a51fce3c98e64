package com.galtaza.demo2.models.responses;

import lombok.Data;

/**
 * Fieldless response type; Lombok's generated equals treats any two instances as equal.
 */
@Data
public class ResetPasswordResponse {
}
