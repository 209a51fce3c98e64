/*
 * Carries one int voicePromoteCode, given as the constructor's only argument.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UserPlayVoicePromoteEvent {
    int voicePromoteCode;
}
