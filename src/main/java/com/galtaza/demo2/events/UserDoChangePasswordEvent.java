/*
 * Event bundling a token and three password strings, all final and stored exactly as passed, with
 * getters but no setters from Lombok.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoChangePasswordEvent {
    final String stoken;
    final String oldPass;
    final String newPass;
    final String confirmPass;

    public UserDoChangePasswordEvent(String stoken, String oldPass, String newPass, String confirmPass) {
        this.stoken = stoken;
        this.oldPass = oldPass;
        this.newPass = newPass;
        this.confirmPass = confirmPass;
    }
}
