/*
 * Callbacks the graph presenter drives: loading state, error text, chart data with its range type,
 * and the empty-result message.
 */
package com.galtaza.demo2.fragments.graph;

import com.galtaza.demo2.models.responses.GraphData;

public interface GraphView {
    void showLoading(boolean isShow);
    void showMesgError(String mesenger);
    void listGraph(GraphData graphData, int graphType);
    void showMesengerNull();
}
