/*
 * Gson-mapped repeater reply that adds the JSON "version" string to the shared error fields.
 */
package com.utils.repeater;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetFirmwareVersionResponse extends RepeaterCommandResponse {

    @SerializedName("version")
    private String version;
}
