/*
 * Gson-mapped holder for a list of model strings read from the JSON key support_model; unlike the
 * feature configs it has no minimum version.
 */
package com.galtaza.demo2.database.configure;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Battery {
    @SerializedName("support_model")
    private List<String> support_model;

    public Battery() {
    }

    public List<String> getSupport_model() {
        return support_model;
    }

    @Override
    public String toString() {
        return "Battery{" +
                "support_model=" + support_model +
                '}';
    }

    public Battery(List<String> support_model) {
        this.support_model = support_model;
    }

}
