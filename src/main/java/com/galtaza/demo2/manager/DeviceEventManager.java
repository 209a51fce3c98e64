/*
 * Sends device event requests through the DeviceEventEndpoint service: single deletions, batch
 * deletions, delete-all for one device (each in an owned and a shared variant), a detail lookup
 * and a paged listing. Every method takes the same path. It checks that the inherited service is
 * non-null, builds the call with the access token read from ServiceGenerator at that moment, and
 * enqueues it with a handler that adapts the Retrofit result to the caller's listener. The calls
 * are asynchronous and keep no state between them. When the service is null the method returns
 * without sending, and the listener hears nothing.
 */
package com.galtaza.demo2.manager;

import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.endpoints.DeviceEventEndpoint;
import com.galtaza.demo2.handlers.InvalidTokenHandler;
import com.galtaza.demo2.handlers.NetworkResponseWrapperCallBackHandler;
import com.galtaza.demo2.handlers.ResponseWrapperCallBackHandler;
import com.galtaza.demo2.manager.base.BaseManager;
import com.galtaza.demo2.manager.base.BaseNetworkResponseReceivedListener;
import com.galtaza.demo2.manager.base.BaseResponseReceivedListener;
import com.galtaza.demo2.models.DeleteEventsDTO;
import com.galtaza.demo2.models.responses.DeleteDeviceEventsResult;
import com.galtaza.demo2.models.responses.DeleteEventResponse;
import com.galtaza.demo2.models.responses.DeviceEvent;
import com.galtaza.demo2.models.responses.DeviceEventResponse;
import com.galtaza.demo2.models.responses.WrapperResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class DeviceEventManager extends BaseManager<DeviceEventEndpoint> {
    public DeviceEventManager(InvalidTokenHandler invalidTokenHandler){
        super(DeviceEventEndpoint.class, invalidTokenHandler);
    }

    public void deleteSingleDeviceEvent(String deviceId,
                                        String eventId,
                                        OnDeleteSingleDeviceEvent callback) {
        // This guard is repeated in every method. A null service means the request is skipped
        // without any callback, so a caller must not wait on the listener in that case.
        if (getService() != null) {
            // The token is read when the call is built, not when the manager is constructed. A
            // token stored later by the OAuth flow is therefore used by the next request.
            Call<WrapperResponse<DeleteEventResponse>> call = getService().deleteSingleDeviceEvent(
                    deviceId,
                    eventId,
                    ServiceGenerator.getAccessToken());
            call.enqueue(new ResponseWrapperCallBackHandler<DeleteEventResponse>(callback));
        }
    }

    public void deleteSharedDeviceEvents(Map<String, List<String>> events,
                                         OnDeleteDeviceEventsListener callback) {
        if (getService() != null) {
            // The map goes from device id to a list of event ids, and it is wrapped into the
            // request body as given. Empty maps or empty lists are not checked here.
            DeleteEventsDTO deleteEventsDTO = new DeleteEventsDTO(events);
            Call<WrapperResponse<List<DeleteDeviceEventsResult>>> call
                    = getService().deleteShareDeviceEvents(ServiceGenerator.getAccessToken(), deleteEventsDTO);
            // This uses the same listener type as deleteDeviceEvents, so one implementation can
            // receive per-entry results from both the shared and the owned batch delete, and the
            // type alone cannot tell them apart.
            call.enqueue(new ResponseWrapperCallBackHandler<List<DeleteDeviceEventsResult>>(callback));
        }
    }

    public void deleteSingleShareDeviceEvent(String deviceId,
                                             String eventId,
                                             OnDeleteSingleShareDeviceEventListener callback) {
        if (getService() != null) {
            // Same arguments and response type as deleteSingleDeviceEvent. Only the endpoint
            // method differs, which selects the shared-device variant.
            Call<WrapperResponse<DeleteEventResponse>> call
                    = getService().deleteSingleShareDeviceEvent(deviceId, eventId, ServiceGenerator.getAccessToken());
            call.enqueue(new ResponseWrapperCallBackHandler<DeleteEventResponse>(callback));
        }
    }

    /**
     * Reuses OnDeleteAllDeviceEventsListener, so shared and owned delete-all results arrive
     * through the same interface.
     */
    public void deleteAllSharedDeviceEvents(String deviceId, OnDeleteAllDeviceEventsListener callback) {
        if (getService() != null) {
            Call<WrapperResponse<DeleteEventResponse>> call
                    = getService().deleteAllSharedDeviceEvents(deviceId, ServiceGenerator.getAccessToken());
            call.enqueue(new ResponseWrapperCallBackHandler<DeleteEventResponse>(callback));
        }
    }

    public void deleteDeviceEvents(Map<String, List<String>> events, OnDeleteDeviceEventsListener callback) {
        if (getService() != null) {
            // Builds the same DTO shape as the shared batch delete. Only the endpoint method
            // called next differs.
            DeleteEventsDTO deleteEventsDTO = new DeleteEventsDTO(events);
            Call<WrapperResponse<List<DeleteDeviceEventsResult>>> call
                    = getService().deleteDeviceEvents(ServiceGenerator.getAccessToken(), deleteEventsDTO);
            call.enqueue(new ResponseWrapperCallBackHandler<List<DeleteDeviceEventsResult>>(callback));
        }
    }

    public void deleteAllDeviceEvents(String deviceId, OnDeleteAllDeviceEventsListener callback) {
        if (getService() != null) {
            // Removes every event for one device id in a single request. No event ids are sent.
            Call<WrapperResponse<DeleteEventResponse>> call = getService().deleteAllDeviceEvents(deviceId, ServiceGenerator.getAccessToken());
            call.enqueue(new ResponseWrapperCallBackHandler<DeleteEventResponse>(callback));
        }
    }

    public void getDeviceEventDetail(String deviceId, String eventId, OnGetDeviceEventDetailListener callback) {
        if (getService() != null) {
            // The device id and event id together identify the event, and the payload is a single
            // DeviceEvent.
            Call<WrapperResponse<DeviceEvent>> call
                    = getService().getDeviceEventDetail(deviceId, eventId,
                        ServiceGenerator.getAccessToken());
            call.enqueue(new ResponseWrapperCallBackHandler<DeviceEvent>(callback));
        }
    }

    /**
     * This is the only method here that takes a BaseNetworkResponseReceivedListener and uses
     * NetworkResponseWrapperCallBackHandler, so its listener type differs from the interfaces
     * below. startTime and endTime pass through as strings without parsing, and page is not
     * checked before sending.
     */
    public void getListDeviceEvent(String deviceIds,
                                   String startTime,
                                   String endTime,
                                   int page,
                                   BaseNetworkResponseReceivedListener<DeviceEventResponse> callback) {
        if (getService() != null) {
            Call<WrapperResponse<DeviceEventResponse>> call
                    = getService().getListDeviceEvent(deviceIds, startTime, endTime, page, ServiceGenerator.getAccessToken());
            // Pairs the network-aware handler with the BaseNetworkResponseReceivedListener this
            // method accepts.
            call.enqueue(new NetworkResponseWrapperCallBackHandler<DeviceEventResponse>(callback));
        }
    }

    /**
     * Each interface below binds BaseResponseReceivedListener to one payload type. Several share
     * DeleteEventResponse, so their callbacks have the same shape.
     */
    public interface OnDeleteSingleDeviceEvent extends BaseResponseReceivedListener<DeleteEventResponse> {
    }

    public interface OnDeleteDeviceEventsListener extends BaseResponseReceivedListener<List<DeleteDeviceEventsResult>> {
    }

    public interface OnDeleteSingleShareDeviceEventListener extends BaseResponseReceivedListener<DeleteEventResponse> {
    }

    public interface OnDeleteAllDeviceEventsListener extends BaseResponseReceivedListener<DeleteEventResponse> {
    }

    /**
     * The success value is the single DeviceEvent returned by the detail lookup.
     */
    public interface OnGetDeviceEventDetailListener extends BaseResponseReceivedListener<DeviceEvent> {
    }

}
