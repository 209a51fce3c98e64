/*
 * Request event holding a type code and an email list string; both fields are read-only.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserGetTyEmailEvent {
    final Integer type;

    final String emailList;

    public UserGetTyEmailEvent(Integer type, String emailList) {
        this.type = type;
        this.emailList = emailList;
    }
}
