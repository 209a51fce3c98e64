/*
 * Holds an int array that starts as two zeros; the getter and setter pass the same reference
 * without copying.
 */
package com.galtaza.demo2.events;

public class EventLocationTutorialEvent {
    private int[] viewCameraArray = new int[2];

    public int[] getViewCameraArray() {
        return viewCameraArray;
    }

    public void setViewCameraArray(int[]viewCameraArray) {
        this.viewCameraArray = viewCameraArray;
    }
}
