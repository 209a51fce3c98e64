/*
 * Holds a mutable path string with a plain getter and setter; it stays null until setPath is
 * called.
 */
package com.galtaza.demo2.events;

public class EventBannerEvent {
    String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


}
