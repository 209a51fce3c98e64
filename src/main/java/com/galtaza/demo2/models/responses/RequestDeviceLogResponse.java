/*
 * Gson-mapped result with an upload token and file names; the fields are final, so Lombok makes
 * getters without setters.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class RequestDeviceLogResponse {
    @SerializedName("upload_token")
    final String uploadToken;
    @SerializedName("file_name")
    final String fileName;
    @SerializedName("file_names")
    final String fileNames;
}
