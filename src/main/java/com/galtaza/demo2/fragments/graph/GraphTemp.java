/*
 * Holds one reading: device time, temperature, humidity and ppm, with Lombok-generated accessors.
 */
package com.galtaza.demo2.fragments.graph;

import lombok.Data;

@Data
public class GraphTemp {
    long deviceTime;
    double temp;
    double humi;
    double ppm;
}
