/*
 * Queries the global service directory: the services and the data center for a user under a given
 * web service URL, and the status of a data center by id. These calls go through
 * getGlobalService() rather than getService() and attach no access token. Each request is queued
 * asynchronously. If the global service is null, the method returns without sending, and the
 * listener is not called.
 */
package com.galtaza.demo2.manager;

import com.galtaza.demo2.endpoints.GlobalServiceEndpoint;
import com.galtaza.demo2.handlers.InvalidTokenHandler;
import com.galtaza.demo2.handlers.NetworkResponseCallBackHandler;
import com.galtaza.demo2.handlers.NetworkResponseWrapperCallBackHandler;
import com.galtaza.demo2.handlers.ResponseWrapperCallBackHandler;
import com.galtaza.demo2.manager.base.BaseManager;
import com.galtaza.demo2.manager.base.BaseNetworkResponseReceivedListener;
import com.galtaza.demo2.manager.base.BaseResponseReceivedListener;
import com.galtaza.demo2.models.responses.GetDcResponse;
import com.galtaza.demo2.models.responses.GetDcStatusResponse;
import com.galtaza.demo2.models.responses.GetGlobalServiceResponse;
import com.galtaza.demo2.models.responses.WrapperResponse;

import retrofit2.Call;

public class GlobalServiceManager extends BaseManager<GlobalServiceEndpoint> {

    public GlobalServiceManager(InvalidTokenHandler invalidTokenHandler) {
        super(GlobalServiceEndpoint.class, invalidTokenHandler);
    }

    public void getGlobalServices(String webServiceUrl, String userName,
                                  BaseNetworkResponseReceivedListener<GetGlobalServiceResponse> callback) {
        // Checks getGlobalService(), not getService(), so this works whether or not the regular
        // service is present.
        if (getGlobalService() != null) {
            Call<WrapperResponse<GetGlobalServiceResponse>> call = getGlobalService().getGlobalServices(webServiceUrl, userName);
            // The listener type here is the network-aware one, which differs from
            // getGlobalUserDc's plain listener even though both wrap their payload in
            // WrapperResponse.
            call.enqueue(new NetworkResponseWrapperCallBackHandler<GetGlobalServiceResponse>(callback));
        }
    }

    public void getGlobalUserDc(String webServiceUrl, String userName, BaseResponseReceivedListener<GetDcResponse> callback) {
        if (getGlobalService() != null) {
            Call<WrapperResponse<GetDcResponse>> call = getGlobalService().getGlobalDc(webServiceUrl, userName);
            // The user's data center is delivered as GetDcResponse through the plain wrapper
            // handler.
            call.enqueue(new ResponseWrapperCallBackHandler<GetDcResponse>(callback));
        }
    }


    public void getDcStatus(String dcId,
                            BaseNetworkResponseReceivedListener<WrapperResponse<GetDcStatusResponse>> callback) {
        if (getGlobalService() != null) {
            Call<WrapperResponse<GetDcStatusResponse>> call = getGlobalService().getDcStatus(dcId);
            // The listener is typed on the whole WrapperResponse of GetDcStatusResponse, so
            // callers receive the wrapper itself rather than just its payload. That is why
            // NetworkResponseCallBackHandler is used here instead of the wrapper handlers above.
            call.enqueue(new NetworkResponseCallBackHandler<>(callback));
        }
    }
}
