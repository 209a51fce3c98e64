/*
 * Base for schedule operations that store the int op id given at construction and return it from
 * getOpId.
 */
package com.tuya.smart.android.demo.schedule;

abstract public class TyGenericTimerOp implements TyScheduleOp {
    protected int mOpId;

    public TyGenericTimerOp(int opId) {
        mOpId = opId;
    }

    @Override
    public int getOpId() {
        return mOpId;
    }
}
