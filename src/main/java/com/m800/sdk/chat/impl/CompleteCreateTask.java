/*
 * Runs on the main thread to give the callback the created room ID and the phone number exactly as
 * the caller passed it.
 */
package com.m800.sdk.chat.impl;

class CompleteCreateTask implements Runnable {

    final CreateSmsChatRoomTask task;
    final String createdRoomId;

    CompleteCreateTask(CreateSmsChatRoomTask task, String createdRoomId) {
        this.task = task;
        this.createdRoomId = createdRoomId;
    }

    public void run() {
        task.callback.complete(createdRoomId, task.phoneNumber);
    }
}
