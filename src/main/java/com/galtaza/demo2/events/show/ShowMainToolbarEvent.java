package com.galtaza.demo2.events.show;

public class ShowMainToolbarEvent {

    //indicate need show main toolbar
    public ShowMainToolbarEvent() {
    }
}
