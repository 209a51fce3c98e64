/*
 * Holds either a RouterInfo list or a Throwable. Each explicit constructor sets one and leaves the
 * other null, so @Data generates no constructor.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.RouterInfo;

import java.util.List;

import lombok.Data;

@Data
public class GetRouterListReturnEvent {
    List<RouterInfo> routerInfoList;
    Throwable error;

    public GetRouterListReturnEvent(List<RouterInfo> routerInfoList) {
        this.routerInfoList = routerInfoList;
    }

    public GetRouterListReturnEvent(Throwable error) {
        this.error = error;
    }
}
