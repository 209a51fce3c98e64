package com.galtaza.demo2.events.show;

public class ShowMainOfflineToolbarEvent {

    //indicate need show offline toolbar
    public ShowMainOfflineToolbarEvent() {
    }
}
