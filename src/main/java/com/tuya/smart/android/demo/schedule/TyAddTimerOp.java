/*
 * Carries the SDK Timer that is to be added, tagged through the parent constructor with operation
 * code 1.
 */
package com.tuya.smart.android.demo.schedule;

import com.tuya.smart.sdk.bean.Timer;

public class TyAddTimerOp extends TyGenericTimerOp {

    private Timer mTimer;

    public TyAddTimerOp(Timer timer) {
        // Operation type: add
        super(1);
        mTimer = timer;
    }

    public Timer getTimer() {
        return mTimer;
    }
}
