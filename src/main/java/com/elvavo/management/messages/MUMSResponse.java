package com.elvavo.management.messages;

import java.io.Serializable;

/**
 * Base of the answers of the management service. An answer is read into its concrete class
 * (ElvavoResponse.getElvavoResponse), so the "@type" property the server sends is not needed to
 * pick the class.
 */
public abstract class MUMSResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{}";
    }
}
