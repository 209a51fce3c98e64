/*
 * Immutable ip, result and url strings; the constructor takes them in field order, all as Strings.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class InfoCheckIperfEvent {
    final String ip;
    final String result;
    final String url;
}
