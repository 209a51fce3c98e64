/*
 * Wraps a single string read from the JSON key v.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Temp implements Serializable {

    /**
     * A fixed UID keeps Java-serialized copies readable while this class stays compatible.
     */
    private static final long serialVersionUID = 2195603518908237950L;

    @SerializedName("v")
    private String temp;
}
