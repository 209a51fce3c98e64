package com.galtaza.demo2.models.responses;

import java.util.HashMap;

/**
 * The device's "atts" object as the server sends it, key by key (Gson reads a JSON
 * object into a Map).
 */
public class Atts extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    /**
     * Replaces every entry with those of other; a null other leaves this unchanged.
     */
    public void copy(Atts other) {
        if (other == null) {
            return;
        }
        clear();
        putAll(other);
    }
}
