/*
 * Carries the result of creating a Tuya account: either a Throwable or the new account info.
 * Lombok @Data adds getters, equals and toString.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.TyAccountInfo;

import lombok.Data;

/**
 * Represents result of user create tuya account
 */
@Data
public class UserCreateTyAccountReturnEvent {
    final Throwable error;

    final TyAccountInfo tyAccountInfo;

    public UserCreateTyAccountReturnEvent(Throwable error, TyAccountInfo tyAccountInfo) {
        this.error = error;
        this.tyAccountInfo = tyAccountInfo;
    }
}
