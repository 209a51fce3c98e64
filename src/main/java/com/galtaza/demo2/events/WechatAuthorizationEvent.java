/*
 * Plain bean holding an authorization flag and code, with hand-written accessors instead of Lombok
 * and the implicit no-arg constructor.
 */
package com.galtaza.demo2.events;

public class WechatAuthorizationEvent {
    private boolean authorized;
    private String authorizationCode;

    /**
     * Uses the JavaBeans "is" prefix for the boolean getter.
     */
    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }
}
