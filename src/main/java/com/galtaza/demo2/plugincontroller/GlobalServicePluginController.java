/*
 * Bus-driven controller for global-service, data-center status and user data-center lookups. Each
 * @Subscribe handler forwards the incoming event's fields to GlobalServiceManager with a listener
 * that later posts the matching result event. The manager is built once in the constructor with
 * the controller's invalid-token handler. The listeners are created once per controller and reused
 * for every request, so they hold no per-request state.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.GetDcStatusEvent;
import com.galtaza.demo2.events.GetGlobalServiceEvent;
import com.galtaza.demo2.events.GetGlobalUserDcEvent;
import com.galtaza.demo2.events.GetGlobalUserDcReturnEvent;
import com.galtaza.demo2.manager.GlobalServiceManager;
import com.galtaza.demo2.manager.base.BaseResponseReceivedListener;
import com.galtaza.demo2.models.responses.GetDcResponse;
import com.galtaza.demo2.utils.UrlUtils;

import okhttp3.Credentials;

import org.greenrobot.eventbus.Subscribe;

public class GlobalServicePluginController extends BaseNetworkPluginController {
    final static String TAG = GlobalServicePluginController.class.getName();
    BaseNetworkListener globalServiceListener = new GlobalServiceListener(this);
    BaseNetworkListener dcStatusListener = new DcStatusListener(this);

    private GlobalServiceManager globalServiceManager;

    public GlobalServicePluginController() {
        globalServiceManager = new GlobalServiceManager(getInvalidTokenHandler());
    }

    @Subscribe
    public void onEvent(GetGlobalServiceEvent event) {
        // OkHttp's Credentials.basic builds an HTTP Basic authorization value from the client key
        // and secret, rebuilt for every request.
        String credentials = Credentials.basic(UrlUtils.getClientKey(), UrlUtils.getClientSecret());
        globalServiceManager.getGlobalServices(credentials, event.getUserName(), globalServiceListener);
    }

    @Subscribe
    public void onEvent(GetDcStatusEvent event) {
        globalServiceManager.getDcStatus(event.getDcId(), dcStatusListener);
    }

    /**
     * Plain response listener with only success and failure callbacks; each posts one
     * GetGlobalUserDcReturnEvent holding either the response or the error.
     */
    private BaseResponseReceivedListener<GetDcResponse> globalUserDcListener = new BaseResponseReceivedListener<GetDcResponse>() {
        @Override
        public void onSuccess(GetDcResponse response) {
            post(new GetGlobalUserDcReturnEvent(response, null));
        }

        @Override
        public void onFailure(Throwable e) {
            post(new GetGlobalUserDcReturnEvent(null, e));
        }
    };

    @Subscribe
    public void onEvent(GetGlobalUserDcEvent event) {
        String credentials = Credentials.basic(UrlUtils.getClientKey(), UrlUtils.getClientSecret());
        globalServiceManager.getGlobalUserDc(credentials, event.getBase64EncodedUserName(), globalUserDcListener);
    }
}
