/*
 * Wraps one AndroidMinVersionInfo set by the sole constructor, and @Data adds a getter, setter,
 * equals, hashCode and toString for it.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.forceUpgrade.AndroidMinVersionInfo;

import lombok.Data;

@Data
public class UserGetMinSupportVersionReturnEvent {

    public UserGetMinSupportVersionReturnEvent(AndroidMinVersionInfo minVersionInfo) {
        this.minVersionInfo = minVersionInfo;
    }

    private AndroidMinVersionInfo minVersionInfo;
}
