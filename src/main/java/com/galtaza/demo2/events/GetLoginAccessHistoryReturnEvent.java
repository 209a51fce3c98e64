/*
 * Event pairing a Throwable with a LoginAccessInfo list; the constructor takes them in that order.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.LoginAccessInfo;

import java.util.List;

import lombok.Data;

@Data
public class GetLoginAccessHistoryReturnEvent {
    final Throwable error;
    final List<LoginAccessInfo> loginAccessInfos;
}
