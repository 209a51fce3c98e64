/*
 * Base for row data objects. Each subclass reports an int row code, and three shared codes are
 * defined here.
 */
package com.m800.uikit.widget.adapter;

public abstract class RowType {

    public static final int COMMON_ROW_TITLE = 111;
    public static final int COMMON_ROW_ONLY_TITLE = 222;
    public static final int COMMON_PROFILE_ROW_DIVIDER = 333;

    public abstract int getRowType();
}
