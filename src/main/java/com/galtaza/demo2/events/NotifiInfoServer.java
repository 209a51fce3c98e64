/*
 * Mutable title and reason pair; the constructor sets both, and Lombok adds getters, setters,
 * equality and toString.
 */
package com.galtaza.demo2.events;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@Getter
@Setter
public class NotifiInfoServer {
    String title;
    String reason;

    public NotifiInfoServer(String title, String reason){
        this.title = title;
        this.reason = reason;
    }
}
