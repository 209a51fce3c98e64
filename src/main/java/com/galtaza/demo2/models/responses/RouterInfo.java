/*
 * Serializable router description mapped by Gson, with Lombok-generated accessors.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class RouterInfo implements Serializable {
    private static final long serialVersionUID = 574890974334535928L;
    @SerializedName("name")
    private String name;
    /**
     * The singular JSON key model holds an array of strings here.
     */
    @SerializedName("model")
    private List<String> modelList;
}
