/*
 * Immutable pair of a CloudPlansResponse and a Throwable, set by Lombok's two-argument
 * constructor.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.CloudPlansResponse;

import lombok.Data;

@Data
public class GetCloudPlansReturnEvent {
    final CloudPlansResponse response;
    final Throwable error;
}
