// Stand-in for MPAndroidChart's Description (not served): the chart's description label, which the
// app only switches off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
