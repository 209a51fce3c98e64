/*
 * Serializable Gson model of one partition entry: an integer index, version and pkg strings, and
 * md5 and sig strings, read from keys of the same names.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class PartitionData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("index")
    private int index;
    @SerializedName("version")
    private String version;
    @SerializedName("pkg")
    private String pkg;
    @SerializedName("md5")
    private String md5;
    @SerializedName("sig")
    private String sig;
}
