/*
 * Event pairing a ServerInfo with a Throwable, both set at construction.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.ServerInfo;

import lombok.Data;

@Data
public class GetServerInfoReturnEvent {
    final ServerInfo serverInfo;
    final Throwable error;
}
