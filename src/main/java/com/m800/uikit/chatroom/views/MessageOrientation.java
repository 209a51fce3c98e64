package com.m800.uikit.chatroom.views;

/**
 * Three orientation values: LEFT, RIGHT, or NONE for no side.
 */
public enum MessageOrientation {
    LEFT, RIGHT, NONE
}
