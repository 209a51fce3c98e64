/*
 * Holds either graph data or an error. Each constructor sets one field and leaves the other null,
 * and @Data adds setters because the fields are not final.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.GraphData;

import lombok.Data;

@Data
public class DataGraphInfoReturnEvent {
    GraphData listDataGraph;
    Throwable error;

    public DataGraphInfoReturnEvent(GraphData listDataGraph) {
        this.listDataGraph = listDataGraph;
    }

    public DataGraphInfoReturnEvent(Throwable error) {
        this.error = error;
    }
}
