/*
 * Holds the inputs of a user registration in one object. Lombok's @Data adds getters, setters,
 * equals, hashCode and toString for all ten fields. Because a constructor is declared, no no-arg
 * constructor is generated.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoRegisterEvent {
    private String username;
    private String firstname;
    private String lastname;
    private String email;
    private String password;
    private String confirmPassword;
    private String tandcId;
    private String clientId;
    private Boolean marketingConsent;
    private Boolean isCreateTuya;

    /**
     * Arguments are stored as given with no checks, so password and confirmPassword are not
     * compared here and the Boolean flags may be null.
     */
    public UserDoRegisterEvent(String username, String firstname, String lastname, String email, String password, String confirmPassword, String tandcId, String clientId, Boolean marketingConsent, Boolean isCreateTuya) {
        this.username = username;
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.tandcId = tandcId;
        this.clientId = clientId;
        this.marketingConsent = marketingConsent;
        this.isCreateTuya = isCreateTuya;
    }
}
