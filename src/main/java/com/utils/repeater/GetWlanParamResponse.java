/*
 * Gson-mapped repeater reply that adds the JSON "value" string to the shared error fields.
 */
package com.utils.repeater;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetWlanParamResponse extends RepeaterCommandResponse {

    @SerializedName("value")
    private String value;
}
