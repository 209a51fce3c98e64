/*
 * Holds the top-level status, message and string-map payload of the QR-code share verification
 * reply; the fields are final, so @Data generates a constructor and no setters.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import lombok.Data;

@Data
public class StatusVerifyShareUserByQrCodeResponse {

    @SerializedName("status")
    final int status;

    @SerializedName("msg")
    final String message;

    @SerializedName("data")
    final Map<String, String> data;

    // Share status parsed from the "status" entry of data
    public int getStatusShare() {
        // Parses the status entry, so "2" gives 2; a missing or non-numeric entry throws
        // NumberFormatException.
        return Integer.parseInt(data.get("status"));
    }
}
