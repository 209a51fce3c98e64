/*
 * Result event for an email lookup, holding the returned email data list and any error. Both
 * fields are final, so Lombok generates getters only.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.TyEmailData;

import java.util.List;

import lombok.Data;

@Data
public class UserGetTyEmailReturnEvent {

    final List<TyEmailData> emailDataList;

    final Throwable error;

    public UserGetTyEmailReturnEvent(List<TyEmailData> emailDataList, Throwable error) {
        this.emailDataList = emailDataList;
        this.error = error;
    }
}
