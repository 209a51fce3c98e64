package com.galtaza.demo2.models;

import lombok.Data;

/**
 * One day of the swipeable date strip: Calendar day of week and of month, and its label.
 */
@Data
public class SwipeTimeListItem {
    final int dayOfWeek;
    final int dayOfMonth;
    final String date;
}
