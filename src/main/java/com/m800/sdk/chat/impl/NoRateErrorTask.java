/*
 * Runs on the main thread to report SMS_NO_RATE, along with the caller's phone number and the
 * error's description, to the creating task's callback.
 */
package com.m800.sdk.chat.impl;

import com.m800.sdk.chat.M800ChatRoomError;

class NoRateErrorTask implements Runnable {

    final CreateSmsChatRoomTask task;

    NoRateErrorTask(CreateSmsChatRoomTask task) {
        this.task = task;
    }

    public void run() {
        final M800ChatRoomError error = M800ChatRoomError.SMS_NO_RATE;
        task.callback.error(task.phoneNumber, error, error.getDescription());
    }
}
