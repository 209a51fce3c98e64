/*
 * Wraps one final TncInfo set at construction; Lombok @Data generates its getter, equals and
 * hashCode but no setter.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.TncInfo;

import lombok.Data;

@Data
public class ShowTermAndConditionEvent {
    final TncInfo tncInfo;

    public ShowTermAndConditionEvent(TncInfo tncInfo) {
        this.tncInfo = tncInfo;
    }
}
