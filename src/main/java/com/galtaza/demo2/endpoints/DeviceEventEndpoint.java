/*
 * Declares Retrofit calls that list, read and delete device events. Owned devices use
 * devices/events and shared devices use the parallel users/share_devices/events routes. Deletion
 * comes at three widths: one event by id, every event of a device, or a batch described in
 * DeleteEventsDTO. Each call returns an unexecuted Call and takes the access token as a query
 * parameter.
 */
package com.galtaza.demo2.endpoints;

import com.galtaza.demo2.models.DeleteEventsDTO;
import com.galtaza.demo2.models.responses.DeleteDeviceEventsResult;
import com.galtaza.demo2.models.responses.DeleteEventResponse;
import com.galtaza.demo2.models.responses.DeviceEvent;
import com.galtaza.demo2.models.responses.DeviceEventResponse;
import com.galtaza.demo2.models.responses.WrapperResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DeviceEventEndpoint {
    /**
     * device_ids is one String, so several ids must be joined by the caller first. page is a
     * primitive int and is always sent, while null dates are dropped from the query.
     */
    @GET("devices/events")
    Call<WrapperResponse<DeviceEventResponse>> getListDeviceEvent(@Query("device_ids") String device_id, @Query("start_date") String startTime, @Query("end_date") String endTime, @Query("page") int page, @Query("access_token") String access_token);

    /**
     * Get details of an event by ID.
     */
    @GET("devices/events/{device_id}/{event_id}")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<DeviceEvent>> getDeviceEventDetail(@Path("device_id") String device_id, @Path("event_id") String eventId, @Query("access_token") String accessToken);

    /**
     * Delete event by ID.
     */
    @DELETE("devices/events/{device_id}/{event_id}")
    Call<WrapperResponse<DeleteEventResponse>> deleteSingleDeviceEvent(@Path("device_id") String deviceID, @Path("event_id") String eventId, @Query("access_token") String accessToken);
    /**
     * Without the event id segment, the DELETE targets all of that device's events. A null
     * deviceID makes Retrofit throw while building the request.
     */
    @DELETE("devices/events/{device_id}")
    Call<WrapperResponse<DeleteEventResponse>> deleteAllDeviceEvents(@Path("device_id") String deviceID, @Query("access_token") String accessToken);

    @HTTP(method = "DELETE", path = "devices/events", hasBody = true)
    Call<WrapperResponse<List<DeleteDeviceEventsResult>>> deleteDeviceEvents(@Query("access_token") String accessToken, @Body DeleteEventsDTO deleteEventsDTO);

    /**
     * Shared User delete event by ID.
     */
    @DELETE("users/share_devices/events/{device_id}/{event_id}")
    Call<WrapperResponse<DeleteEventResponse>> deleteSingleShareDeviceEvent(@Path("device_id") String deviceID, @Path("event_id") String eventId, @Query("access_token") String accessToken);

    /**
     * The shared-device version of deleteAllDeviceEvents, with the same response type.
     */
    @DELETE("users/share_devices/events/{device_id}")
    Call<WrapperResponse<DeleteEventResponse>> deleteAllSharedDeviceEvents(@Path("device_id") String deviceID, @Query("access_token") String accessToken);

    /**
     * The shared-device version of deleteDeviceEvents, with the same body and result types.
     */
    @HTTP(method = "DELETE", path = "users/share_devices/events", hasBody = true)
    Call<WrapperResponse<List<DeleteDeviceEventsResult>>> deleteShareDeviceEvents(@Query("access_token") String accessToken, @Body DeleteEventsDTO deleteEventsDTO);
}
