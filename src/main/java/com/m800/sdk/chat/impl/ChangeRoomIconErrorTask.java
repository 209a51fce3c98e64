/*
 * Runnable that reports a failure found by ChangeRoomIconTask, passing that task's room ID to its
 * callback along with the stored error and the error's description.
 */
package com.m800.sdk.chat.impl;

import com.m800.sdk.chat.M800ChatRoomError;

class ChangeRoomIconErrorTask implements Runnable {
    final ChangeRoomIconTask outer;
    final M800ChatRoomError error;

    ChangeRoomIconErrorTask(ChangeRoomIconTask outer, M800ChatRoomError error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public void run() {
        outer.callback.error(outer.roomId, error, error.getDescription());
    }
}
