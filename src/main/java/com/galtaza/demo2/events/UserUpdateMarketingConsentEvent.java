/*
 * Carries one final boolean, so @Data generates a getter, isMarketingAccepted(), but no setter.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserUpdateMarketingConsentEvent {
    final boolean isMarketingAccepted;

    public UserUpdateMarketingConsentEvent(boolean isMarketingAccepted) {
        this.isMarketingAccepted = isMarketingAccepted;
    }
}
