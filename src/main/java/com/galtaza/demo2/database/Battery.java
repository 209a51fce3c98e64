/*
 * Carries a support_model list of strings read by Firebase or Gson. The no-arg constructor lets
 * the mappers create it, and toString prints the list inside braces.
 */
package com.galtaza.demo2.database;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@IgnoreExtraProperties
public class Battery {

    public Battery() {
    }

    public Battery(List<String> support_model) {
        this.support_model = support_model;
    }

    @SerializedName("support_model")
    private List<String> support_model;

    /**
     * Returns the stored list reference, which is null until a constructor or mapper sets it.
     */
    public List<String> getSupport_model() {
        return support_model;
    }

    @Override
    public String toString() {
        return "Battery{" +
                "support_model=" + support_model +
                '}';
    }
}
