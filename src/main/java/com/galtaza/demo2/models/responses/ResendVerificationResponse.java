package com.galtaza.demo2.models.responses;

/**
 * Fieldless response type; Gson ignores every field of a body mapped here.
 */
public class ResendVerificationResponse {
}
