/*
 * Names the seven weekdays in order, starting from Sunday.
 */
package com.m800.uikit.chatroom.views;

public enum DayOfWeek {
    Sunday,
    Monday,
    Tuesday,
    Wednesday,
    Thursday,
    Friday,
    Saturday
}
