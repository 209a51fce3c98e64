/*
 * Serializable Gson model of a graph: the PsiInfo points under detail_graph_info, and the maximum
 * PMI, temperature and humidity as floats.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class GraphData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Lombok names the accessors after the field as written, getDetaiGraphInfo and
     * setDetaiGraphInfo.
     */
    @SerializedName("detail_graph_info")
    private List<PsiInfo> detaiGraphInfo;
    @SerializedName("max_pmi")
    private float maxPmi;
    @SerializedName("max_temperature")
    private float maxTemperature;
    @SerializedName("max_humidity")
    private float maxHumidity;
}
