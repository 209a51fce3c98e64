/*
 * Empty response type with no fields, so Gson reads nothing into it.
 */
package com.galtaza.demo2.models.responses;

public class UpdateMelodyDurationResponse {
}
