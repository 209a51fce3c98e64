/*
 * Event pairing a cloud plan response with a Throwable, both final; with no toString written here,
 * Lombok's generated one prints both fields.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.UserCloudPlanResponse;

import lombok.Data;

@Data
public class UserDoGetCloudPlanReturnEvent {
    final UserCloudPlanResponse userCloudPlanResponse;
    final Throwable error;


    public UserDoGetCloudPlanReturnEvent(UserCloudPlanResponse userCloudPlanResponse, Throwable error) {
        this.userCloudPlanResponse = userCloudPlanResponse;
        this.error = error;
    }
}
