/*
 * Serializable holder of a position and a duration, built either with both values through Lombok's
 * constructor or with the position alone.
 */
package com.galtaza.demo2.events;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@EqualsAndHashCode
@ToString
@Getter
@Setter
public class PresetSavedEvent implements Serializable  {
    int position;
    int duration;

    /**
     * Sets only the position, so duration keeps the int default of zero.
     */
    public PresetSavedEvent(int position){
        this.position = position;
    }
}
