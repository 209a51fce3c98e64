/*
 * Timer operation that carries the Timer to update, passing 2 to TyGenericTimerOp.
 */
package com.tuya.smart.android.demo.schedule;

import com.tuya.smart.sdk.bean.Timer;

public class TyUpdateTimerOp extends TyGenericTimerOp {

    private Timer mTimer;

    public TyUpdateTimerOp(Timer timer) {
        super(2);
        mTimer = timer;
    }

    public Timer getTimer() {
        return mTimer;
    }
}
