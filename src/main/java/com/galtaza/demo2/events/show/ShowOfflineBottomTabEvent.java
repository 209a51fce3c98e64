package com.galtaza.demo2.events.show;

/**
     * This event will wake up offline bottom tab
     * */
    public class ShowOfflineBottomTabEvent {

    }
