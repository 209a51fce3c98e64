/*
 * Immutable result pairing a SubPlan list with an error, both fixed at construction.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.SubPlan;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class GetSubPlansReturnEvent {
    final List<SubPlan> subPlans;
    final Throwable error;
}
