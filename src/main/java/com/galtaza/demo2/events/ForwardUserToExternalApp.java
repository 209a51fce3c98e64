/*
 * Mutable locale and URL pair, set by the explicit constructor; Lombok adds getters and setters.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class ForwardUserToExternalApp {
    private String locale;
    private String url;

    public ForwardUserToExternalApp(String locale, String url) {
        this.locale = locale;
        this.url = url;
    }
}
