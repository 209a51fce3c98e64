// Stand-in for the device vendor's cloud SDK, which is not served: what a timer is made or changed with.
package com.tuya.smart.android.device.builder;

import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;

import lombok.Getter;

@Getter
public class TuyaTimerBuilder {
    private long timerId;
    private String taskName;
    private String devId;
    private TimerDeviceTypeEnum deviceType;
    /** JSON array of {"time": "HH:mm", "dps": {...}}. */
    private String actions;
    private String loops;
    private String aliasName;
    private int status;
    private boolean appPush;

    public static class Builder {
        private final TuyaTimerBuilder built = new TuyaTimerBuilder();

        public Builder timerId(long timerId) {
            built.timerId = timerId;
            return this;
        }

        public Builder taskName(String taskName) {
            built.taskName = taskName;
            return this;
        }

        public Builder devId(String devId) {
            built.devId = devId;
            return this;
        }

        public Builder deviceType(TimerDeviceTypeEnum deviceType) {
            built.deviceType = deviceType;
            return this;
        }

        public Builder actions(String actions) {
            built.actions = actions;
            return this;
        }

        public Builder loops(String loops) {
            built.loops = loops;
            return this;
        }

        public Builder aliasName(String aliasName) {
            built.aliasName = aliasName;
            return this;
        }

        public Builder status(int status) {
            built.status = status;
            return this;
        }

        public Builder appPush(boolean appPush) {
            built.appPush = appPush;
            return this;
        }

        public TuyaTimerBuilder build() {
            return built;
        }
    }
}
