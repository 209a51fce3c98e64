/*
 * Wraps a single email address for a password reset request, which Gson writes under the key
 * email; equality and hashing depend on that one field alone.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordDTO {
    @SerializedName("email")
    final String email;

    public ResetPasswordDTO(String email) {
        this.email = email;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ResetPasswordDTO;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal exactly when both emails are null or both are equal strings.
        if (o == this) return true;
        if (!(o instanceof ResetPasswordDTO)) return false;
        ResetPasswordDTO other = (ResetPasswordDTO) o;
        if (!other.canEqual((Object)this)) return false;
        java.lang.String this$email = this.getEmail();
        java.lang.String other$email = other.getEmail();
        if (this$email == null ? other$email != null : !((Object)this$email).equals((Object)other$email)) return false;
        return true;
    }

    public java.lang.String getEmail() {
        return this.email;
    }

    @Override
    public int hashCode() {
        // With a null email the hash is 1*59 + 43 = 102; otherwise it is 59 plus the String's own
        // hash.
        final int PRIME = 59;
        int result = 1;
        java.lang.String $email = this.getEmail();
        result = result * PRIME + ($email == null ? 43 : ((Object)$email).hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ResetPasswordDTO(email=" + this.getEmail() + ")";
    }
}
