package com.m800.sdk.user.contact;

import java.io.Serializable;
import java.util.Date;

/**
 * Add Contact request model, this request represent an M800 server request to
 * add some user to M800 Contact List.
 *
 **/
public class M800AddContactRequest implements Serializable {

    /**
     * Incoming: This is an A new M800AddContactRequest sent to my M800JID
     * Outgoing: This is an M800AddContactRequest sent from me to JID
     */
    public enum Direction {
        /**
         * Incoming requests were received from another JID. Outgoing requests were sent by the
         * local user.
         */
        Incoming,
        Outgoing
    }

    private final String JID;
    private final String reason;
    private final Date creationDate;
    private final Direction direction;

    /**
     * Every field is final, so a request can't change after it is built.
     */
    public M800AddContactRequest(String JID, String reason, Direction direction, Date creationDate) {
        this.JID = JID;
        this.reason = reason;
        this.direction = direction;
        this.creationDate = creationDate;
    }

    /**
     * Leaves creationDate null, so callers of getCreationDate must handle null.
     */
    public M800AddContactRequest(String JID, String reason, Direction direction) {
        this.JID = JID;
        this.reason = reason;
        this.direction = direction;
        this.creationDate = null;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    ;

    public Direction getDirection() {
        return direction;
    }

    ;

    public String getJID() {
        return JID;
    }

    ;

    public String getReason() {
        return reason;
    }

    ;
}
