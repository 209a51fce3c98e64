/*
 * Holds the values of an account registration request as an immutable object. Gson writes and
 * reads its fields under the snake_case keys named in the @SerializedName annotations. The
 * constructor sets all eleven fields once and there are no setters, so a changed request means a
 * new instance. equals, hashCode and toString all read the same eleven values through the getters,
 * so two requests with equal values compare equal and hash alike, and either can serve as a map
 * key or set member.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

public class RegisterDTO {
    /**
     * Each annotation gives the JSON key Gson uses for the field below it, so renaming a Java
     * field leaves the wire format unchanged but editing the quoted string changes it.
     */
    @SerializedName("user_name")
    final String userName;
    @SerializedName("first_name")
    final String firstName;
    @SerializedName("last_name")
    final String lastName;
    @SerializedName("email")
    final String email;
    @SerializedName("password")
    final String password;
    @SerializedName("confirm_password")
    final String confirmPassword;
    @SerializedName("secure_code")
    final String secureCode;
    @SerializedName("tandc_id")
    final String tandcId;
    @SerializedName("app_client_id")
    final String clientId;
    /**
     * Both flags are boxed Booleans, so they may be null; equals treats two nulls as equal, and
     * hashCode gives null the constant 43.
     */
    @SerializedName("is_market_accepted")
    final Boolean isMarketAccepted;
    @SerializedName("is_create_ty")
    final Boolean isCreateTy;


    /**
     * All nine String parameters share one type, so passing two of them in swapped order still
     * compiles and only shows up in the stored values; the two Boolean flags come last.
     */
    public RegisterDTO(String userName, String firstName, String lastName, String email, String password, String confirmPassword, String secureCode, String tandcId, String clientId, Boolean isMarketAccepted, Boolean isCreateTy) {
        this.userName = userName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.secureCode = secureCode;
        this.tandcId = tandcId;
        this.clientId = clientId;
        this.isMarketAccepted = isMarketAccepted;
        this.isCreateTy = isCreateTy;
    }




    /**
     * equals asks the other object's canEqual, so a subclass that overrides this to demand its own
     * type keeps a plain RegisterDTO from equaling it, and equality stays symmetric in both
     * directions.
     */
    protected boolean canEqual(Object other) {
        return other instanceof RegisterDTO;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference short-circuits to true, and a null or non-RegisterDTO argument fails
        // the instanceof test and returns false.
        if (o == this) return true;
        if (!(o instanceof RegisterDTO)) return false;
        RegisterDTO other = (RegisterDTO) o;
        if (!other.canEqual((Object)this)) return false;
        // Fields are compared one by one, with null matching only null, and the first mismatch
        // returns false; the comparison order follows hashCode but does not change the outcome.
        java.lang.Boolean this$isMarketAccepted = this.getIsMarketAccepted();
        java.lang.Boolean other$isMarketAccepted = other.getIsMarketAccepted();
        if (this$isMarketAccepted == null ? other$isMarketAccepted != null : !this$isMarketAccepted.equals((Object)other$isMarketAccepted)) return false;
        java.lang.Boolean this$isCreateTy = this.getIsCreateTy();
        java.lang.Boolean other$isCreateTy = other.getIsCreateTy();
        if (this$isCreateTy == null ? other$isCreateTy != null : !((Object)this$isCreateTy).equals((Object)other$isCreateTy)) return false;
        java.lang.String this$userName = this.getUserName();
        java.lang.String other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !((Object)this$userName).equals((Object)other$userName)) return false;
        java.lang.String this$firstName = this.getFirstName();
        java.lang.String other$firstName = other.getFirstName();
        if (this$firstName == null ? other$firstName != null : !((Object)this$firstName).equals((Object)other$firstName)) return false;
        java.lang.String this$lastName = this.getLastName();
        java.lang.String other$lastName = other.getLastName();
        if (this$lastName == null ? other$lastName != null : !((Object)this$lastName).equals((Object)other$lastName)) return false;
        java.lang.String this$email = this.getEmail();
        java.lang.String other$email = other.getEmail();
        if (this$email == null ? other$email != null : !((Object)this$email).equals((Object)other$email)) return false;
        java.lang.String this$password = this.getPassword();
        java.lang.String other$password = other.getPassword();
        if (this$password == null ? other$password != null : !((Object)this$password).equals((Object)other$password)) return false;
        java.lang.String this$confirm_password = this.getConfirm_password();
        java.lang.String other$confirm_password = other.getConfirm_password();
        if (this$confirm_password == null ? other$confirm_password != null : !((Object)this$confirm_password).equals((Object)other$confirm_password)) return false;
        java.lang.String this$secure_code = this.getSecure_code();
        java.lang.String other$secure_code = other.getSecure_code();
        if (this$secure_code == null ? other$secure_code != null : !((Object)this$secure_code).equals((Object)other$secure_code)) return false;
        java.lang.String this$tandcId = this.getTandcId();
        java.lang.String other$tandcId = other.getTandcId();
        if (this$tandcId == null ? other$tandcId != null : !((Object)this$tandcId).equals((Object)other$tandcId)) return false;
        java.lang.String this$clientId = this.getClientId();
        java.lang.String other$clientId = other.getClientId();
        if (this$clientId == null ? other$clientId != null : !((Object)this$clientId).equals((Object)other$clientId)) return false;
        return true;
    }

    public java.lang.String getClientId() {
        return this.clientId;
    }

    /**
     * The getters for confirmPassword and secureCode use underscore names that differ from their
     * fields, and equals, hashCode and toString call them by these names.
     */
    public java.lang.String getConfirm_password() {
        return this.confirmPassword;
    }

    public java.lang.String getEmail() {
        return this.email;
    }

    public java.lang.String getFirstName() {
        return this.firstName;
    }

    public java.lang.Boolean getIsCreateTy() {
        return this.isCreateTy;
    }

    public java.lang.Boolean getIsMarketAccepted() {
        return this.isMarketAccepted;
    }

    public java.lang.String getLastName() {
        return this.lastName;
    }

    public java.lang.String getPassword() {
        return this.password;
    }

    public java.lang.String getSecure_code() {
        return this.secureCode;
    }

    public java.lang.String getTandcId() {
        return this.tandcId;
    }

    public java.lang.String getUserName() {
        return this.userName;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in turn, multiplies by 59 and adds the field's hash, or
        // 43 for null. For example, isMarketAccepted true gives 1*59 + 1231 = 1290 after the first
        // step, since Boolean.TRUE hashes to 1231. Int overflow on later steps wraps around
        // silently.
        final int PRIME = 59;
        int result = 1;
        java.lang.Boolean $isMarketAccepted = this.getIsMarketAccepted();
        result = result * PRIME + ($isMarketAccepted == null ? 43 : $isMarketAccepted.hashCode());
        java.lang.Boolean $isCreateTy = this.getIsCreateTy();
        result = result * PRIME + ($isCreateTy == null ? 43 : $isCreateTy.hashCode());
        java.lang.String $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : ((Object)$userName).hashCode());
        java.lang.String $firstName = this.getFirstName();
        result = result * PRIME + ($firstName == null ? 43 : ((Object)$firstName).hashCode());
        java.lang.String $lastName = this.getLastName();
        result = result * PRIME + ($lastName == null ? 43 : ((Object)$lastName).hashCode());
        java.lang.String $email = this.getEmail();
        result = result * PRIME + ($email == null ? 43 : ((Object)$email).hashCode());
        java.lang.String $password = this.getPassword();
        result = result * PRIME + ($password == null ? 43 : ((Object)$password).hashCode());
        java.lang.String $confirm_password = this.getConfirm_password();
        result = result * PRIME + ($confirm_password == null ? 43 : ((Object)$confirm_password).hashCode());
        java.lang.String $secure_code = this.getSecure_code();
        result = result * PRIME + ($secure_code == null ? 43 : ((Object)$secure_code).hashCode());
        java.lang.String $tandcId = this.getTandcId();
        result = result * PRIME + ($tandcId == null ? 43 : ((Object)$tandcId).hashCode());
        java.lang.String $clientId = this.getClientId();
        result = result * PRIME + ($clientId == null ? 43 : ((Object)$clientId).hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Every field value is written into the returned text, the password and confirm password
        // included, with null fields shown as null.
        return "RegisterDTO(userName=" + this.getUserName() + ", firstName=" + this.getFirstName() + ", lastName=" + this.getLastName() + ", email=" + this.getEmail() + ", password=" + this.getPassword() + ", confirm_password=" + this.getConfirm_password() + ", secure_code=" + this.getSecure_code() + ", tandcId=" + this.getTandcId() + ", clientId=" + this.getClientId() + ", isMarketAccepted=" + this.getIsMarketAccepted() + ", isCreateTy=" + this.getIsCreateTy() + ")";
    }
}
