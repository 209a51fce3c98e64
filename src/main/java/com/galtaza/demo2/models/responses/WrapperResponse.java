/*
 * Generic immutable envelope pairing status, msg and title strings with a typed data payload.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@EqualsAndHashCode
@ToString
public class WrapperResponse<T> {

    @SerializedName("status")
    private final String status;

    @SerializedName("msg")
    private final String message;

    @SerializedName("title")
    private final String title;

    /**
     * When parsing, Gson needs the concrete T through a TypeToken; with the raw class, data comes
     * back as generic maps or lists.
     */
    @SerializedName("data")
    private final T data;
}
