/*
 * Event carrying a UserInfo and two flags; userInfo and proceedChangePassword are final, while
 * scrollTo2Fa is not final and so gets a Lombok setter.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.UserInfo;

import lombok.Data;

@Data
public class ShowUserProfileEvent {
    final UserInfo userInfo;
    final boolean proceedChangePassword;
    boolean scrollTo2Fa;
    public ShowUserProfileEvent(UserInfo userInfo, boolean proceedChangePassword, boolean scrollTo2Fa) {
        this.userInfo = userInfo;
        this.proceedChangePassword = proceedChangePassword;
        this.scrollTo2Fa = scrollTo2Fa;
    }

    /**
     * The two-argument form leaves scrollTo2Fa false, the same as calling the three-argument
     * constructor with false.
     */
    public ShowUserProfileEvent(UserInfo userInfo, boolean proceedChangePassword) {
        this.userInfo = userInfo;
        this.proceedChangePassword = proceedChangePassword;
        this.scrollTo2Fa = false;
    }
}
