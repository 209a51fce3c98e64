/*
 * Request body holding the current and new email, which Gson writes under "email" and "email_new".
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data public class ChangeEmailDTO {
    @SerializedName("email") final String oldEmail;
    @SerializedName("email_new") final String newEmail;

    public ChangeEmailDTO(String oldEmail, String newEmail) {
        this.oldEmail = oldEmail;
        this.newEmail = newEmail;
    }
}
