package com.galtaza.demo2.events;

import java.io.Serializable;

import lombok.Data;

/**
 * Posted by the confirm dialog when the user chooses to sign in again with the same credentials.
 */
@Data
public class ConfirmLoginWithCredentialEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    final String userName;
    final String password;
    final boolean confirmed;
}
