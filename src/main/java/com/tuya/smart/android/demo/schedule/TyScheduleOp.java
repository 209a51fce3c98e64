/*
 * Queued timer ops, with codes for add, update and remove.
 */
package com.tuya.smart.android.demo.schedule;

public interface TyScheduleOp {
    public static final int ADD_TIMER = 1;
    public static final int UPDATE_TIMER = 2;
    public static final int REMOVE_TIMER = 3;

    public int getOpId();
}
