package com.elvavo.connect;

import com.elvavo.connect.listener.RosterListener;

public interface ElvavoRoster {

    void setListener(RosterListener listener);

    void refresh();

    public enum AddFriendRequestDirection {

        /**
         * To indicate this user has received an add friend request.
         */
        Incoming(0),

        /**
         * This user send the add friend request
         */
        Outgoing(1);

        /**
         * fromCode matches on these numbers, so each direction needs a distinct code.
         */
        private final int code;

        AddFriendRequestDirection(int code) {
            this.code = code;
        }

        /**
         * Only 0 and 1 map to a direction; any other code returns null, which callers must handle.
         */
        public static AddFriendRequestDirection fromCode(int value) {
            if (Incoming.code() == value) {
                return Incoming;
            } else if (Outgoing.code() == value) {
                return Outgoing;
            } else {
                return null;
            }
        }

        public int code() {
            return code;
        }
    }
}
