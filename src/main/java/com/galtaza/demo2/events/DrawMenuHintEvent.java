/*
 * Holds an int array, initially two zeros; the getter and setter pass the reference without
 * copying, so callers share one array.
 */
package com.galtaza.demo2.events;

public class DrawMenuHintEvent {
    private int[] viewCameraArray = new int[2];

    public int[] getViewCameraArray() {
        return viewCameraArray;
    }

    public void setViewCameraArray(int[] viewCameraArray) {
        this.viewCameraArray = viewCameraArray;
    }
}
