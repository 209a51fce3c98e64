package com.tuya.smart.android.demo.device.common;

import java.util.concurrent.CountDownLatch;

/**
 * A latch for one data point command that also keeps how it ended: 0 until set, 1 on error.
 */
public class DpCountDownLatch extends CountDownLatch {
    private volatile int status;

    public DpCountDownLatch(int count) {
        super(count);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
