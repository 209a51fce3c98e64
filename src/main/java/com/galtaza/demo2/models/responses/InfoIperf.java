/*
 * Gson-mapped connection details; the port is kept as text.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class InfoIperf {
    @SerializedName("password") private String password;
    @SerializedName("port") private String port;
    /**
     * Lombok names the accessors getUser_name and setUser_name.
     */
    @SerializedName("user_name") private String user_name;
    @SerializedName("url") private String url;
}
