package com.elvavo.management.messages;

import java.io.Serializable;

/**
 * Base of the answers of the user sourcing service, read into their concrete class.
 */
public abstract class MUSSResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{}";
    }
}
