/*
 * Operation with op id 3 that carries the timers to remove; it stores the list reference it is
 * given and returns that same list.
 */
package com.tuya.smart.android.demo.schedule;

import com.tuya.smart.sdk.bean.Timer;

import java.util.List;

public class TyRemoveTimerOp extends TyGenericTimerOp {
    private List<Timer> mTimerList;

    public TyRemoveTimerOp(List<Timer> timerList) {
        // Op id for removing timers
        super(3);

        mTimerList = timerList;
    }

    public List<Timer> getTimerList() {
        return mTimerList;
    }
}
