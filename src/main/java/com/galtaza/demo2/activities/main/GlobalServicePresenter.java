/*
 * Works out which data center and API server the app should use. It posts a global service
 * request, then stores the data center id, status page and master and slave service info from the
 * reply, and sets the API server URL from the master info. When the reply is missing, the master
 * info is invalid or the request fails, it switches the global service URL to the slave and
 * retries; if the slave is already in use, it reports failure instead. An inactive data center, a
 * network error or a server error leads to a data center status check, which has its own slave
 * fallback. The event handlers act only while a view is attached.
 */
package com.galtaza.demo2.activities.main;

import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.GlobalServiceGenerator;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.events.GetDcStatusEvent;
import com.galtaza.demo2.events.GetDcStatusReturnEvent;
import com.galtaza.demo2.events.GetGlobalServiceEvent;
import com.galtaza.demo2.events.GetGlobalServiceFailedEvent;
import com.galtaza.demo2.events.GetGlobalServiceReturnEvent;
import com.galtaza.demo2.events.NetworkErrorEvent;
import com.galtaza.demo2.events.ServerErrorEvent;
import com.galtaza.demo2.models.responses.GetDcStatusResponse;
import com.galtaza.demo2.models.responses.GetGlobalServiceResponse;
import com.galtaza.demo2.models.responses.WrapperResponse;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.UrlUtils;

import org.greenrobot.eventbus.Subscribe;

public class GlobalServicePresenter extends EventListeningPresenter<GlobalServiceView> {

    /**
     * Ends a status check. A non-empty message goes to onCheckServerStatusSuccess together with
     * the status and title, while a null or empty message is reported as a failed check.
     */
    private void notifyServerStatus(String message, int dcStatus, String title) {
        if (view != null) {
            view.showLoading(false);

            if (!TextUtils.isEmpty(message)) {
                view.onCheckServerStatusSuccess(message, dcStatus, title);
            } else {
                view.onCheckServerStatusFailed();
            }
        }
    }

    /**
     * Changes the URL held by GlobalServiceGenerator and posts the check again with the stored DC
     * id. Because the comparison below then matches, a second failure ends in
     * onCheckServerStatusFailed rather than another switch.
     */
    private void fallbackToSlaveDcStatus() {
        if (view != null) {
            GlobalServicePreferences globalServicePreferences = new GlobalServicePreferences();
            String currentGSUrlSetting = GlobalServiceGenerator.getGlobalServiceUrl();
            String slaveGSUrlSetting = UrlUtils.getFullServerUrl
                    (UrlUtils.getGlobalServiceUrlSlave(globalServicePreferences.getGlobalServiceLocation()));

            //if the current url is already the slave one, report check DC status failed
            if (slaveGSUrlSetting.equalsIgnoreCase(currentGSUrlSetting)) {
                view.showLoading(false);
                view.onCheckServerStatusFailed();
                return;
            }

            Log.d("Mira", "Check DC status on master failed, switch to slave one");
            // The URL stays set after this call, so later fallbacks see the slave as current and
            // report failure.
            GlobalServiceGenerator.setGlobalServiceUrl(slaveGSUrlSetting);
            checkDataCenterStatus(globalServicePreferences.getGlobalServiceDcId());
        }
    }

    /**
     * Same one-step fallback as for the status check, but the retry is a fresh global service
     * request. It reports onGetGlobalServiceFailed once the slave URL is already the current one.
     */
    private void fallbackToSlaveGlobalService() {
        if (view != null) {
            GlobalServicePreferences globalServicePreferences = new GlobalServicePreferences();
            String serverLocation = globalServicePreferences.getGlobalServiceLocation();
            String currentGSUrlSetting = GlobalServiceGenerator.getGlobalServiceUrl();

            Log.d("Mira", "Get global service failed, current url: " + currentGSUrlSetting);
            String slaveGSUrlSetting = UrlUtils.getFullServerUrl(UrlUtils.getGlobalServiceUrlSlave(serverLocation));
            //if the current url is already the slave one, report get GS failed
            if (slaveGSUrlSetting.equalsIgnoreCase(currentGSUrlSetting)) {
                view.showLoading(false);
                view.onGetGlobalServiceFailed();
                return;
            }

            Log.d("Mira", "Get global service master failed, switch to slave one");
            GlobalServiceGenerator.setGlobalServiceUrl(slaveGSUrlSetting);

            // The retry uses the stored global service user name; getGlobalServiceUrls posts an
            // empty name as null.
            getGlobalServiceUrls(globalServicePreferences.getGlobalServiceUserName());
        }
    }

    /**
     * Stores the DC id and status page from any non-null reply before the status is read. This
     * lets the network and server error handlers check the status of that stored id later.
     */
    private void handleGlobalServiceResponse(GetGlobalServiceResponse globalServiceResponse) {
        if (view != null) {
            GlobalServicePreferences globalServicePreferences = new GlobalServicePreferences();

            if (globalServiceResponse != null) {
                Log.d("Mira", "Get global service is successful, DC id: " + globalServiceResponse.getDcId()
                        + ", status: " + globalServiceResponse.getDcStatus());

                globalServicePreferences.putGlobalServiceDcId(globalServiceResponse.getDcId());
                globalServicePreferences.putServerStatusUrl(globalServiceResponse.getStatusPage());

                // status 1: data center active
                if (globalServiceResponse.getDcStatus() == 1) {
                    // Both the master and slave info are saved before the master is validated.
                    globalServicePreferences.putGlobalServiceDataMaster(globalServiceResponse.getMasterServiceInfo());
                    globalServicePreferences.putGlobalServiceDataSlave(globalServiceResponse.getSlaveServiceInfo());

                    // The view gets the success callback only when the master info is valid;
                    // otherwise it goes to the slave fallback rather than being left waiting.
                    if (globalServicePreferences.isMasterServiceInfoValid()) {
                        //init api server url from the master service info
                        ServiceGenerator.setServerUrl(UrlUtils.getServerUrlWithoutVersion(globalServicePreferences.getApiServerMaster()));

                        view.showLoading(false);
                        view.onGetGlobalServiceSuccess();
                    } else {
                        Log.d("Mira", "Get global service master done but master service info not valid");
                        fallbackToSlaveGlobalService();
                    }
                } else {
                    // Any status other than 1, for example 0, leads to a status check for the
                    // returned DC id instead of a success callback.
                    Log.d("Mira", "Data center not active, check status for DC id: " + globalServiceResponse.getDcId());
                    checkDataCenterStatus(globalServiceResponse.getDcId());
                }
            } else {
                Log.d("Mira", "Get global service response NULL");
                fallbackToSlaveGlobalService();
            }
        }
    }

    /**
     * Posts the check as an event with the id turned into a string. There is no view check here,
     * so it posts even when no view is attached.
     */
    public void checkDataCenterStatus(int dataCenterId) {
        post(new GetDcStatusEvent(String.valueOf(dataCenterId)));
    }

    public void getGlobalServiceUrls(String username) {
        // A null or empty user name is posted as null.
        post(new GetGlobalServiceEvent(TextUtils.isEmpty(username) ? null : username));
    }

    @Subscribe
    public void onEvent(NetworkErrorEvent event) {
        if (view != null) {
            // When offline, the view is told there is no network. When online, the error is
            // treated as a possible data center problem and the stored DC id is checked.
            if (!NetworkUtils.isOnline()) {
                view.showLoading(false);
                view.onNoNetwork();
            } else {
                GlobalServicePreferences globalServicePreferences = new GlobalServicePreferences();
                checkDataCenterStatus(globalServicePreferences.getGlobalServiceDcId());
            }
        }
    }

    @Subscribe
    public void onEvent(ServerErrorEvent event) {
        if (view != null) {
            // Any server error leads to a status check for the stored DC id, so the view can be
            // told the data center state.
            GlobalServicePreferences globalServicePreferences = new GlobalServicePreferences();
            checkDataCenterStatus(globalServicePreferences.getGlobalServiceDcId());
        }
    }

    @Subscribe
    public void onEvent(GetGlobalServiceReturnEvent event) {
        GetGlobalServiceResponse globalServiceResponse = event.getGlobalServiceResponse();
        handleGlobalServiceResponse(globalServiceResponse);
    }

    @Subscribe
    public void onEvent(GetGlobalServiceFailedEvent event) {
        // A failed request is handled like a null reply: switch to the slave URL or, if already on
        // it, report failure.
        fallbackToSlaveGlobalService();
    }

    @Subscribe
    public void onEvent(GetDcStatusReturnEvent event) {
        // An error, a null wrapper or null data each go to the slave status fallback; only a reply
        // with data reaches notifyServerStatus.
        if (view != null) {
            if (event.getError() != null) {
                Log.d("Mira", "Check DC status failed, error: " + event.getError().getMessage());
                fallbackToSlaveDcStatus();
                return;
            }

            WrapperResponse<GetDcStatusResponse> statusResponse = event.getResponse();
            if (statusResponse != null) {
                GetDcStatusResponse response = statusResponse.getData();
                if (response != null) {
                    Log.d("Mira", "Check DC status response, status: " + response.getDcStatus());
                    // For example, status 2 with message "Maintenance" calls
                    // onCheckServerStatusSuccess("Maintenance", 2, title). Status 1 passes a null
                    // message, which notifyServerStatus turns into onCheckServerStatusFailed.
                    if (response.getDcStatus() != 1) {
                        notifyServerStatus(statusResponse.getMessage(), response.getDcStatus(), statusResponse.getTitle());
                    } else {
                        //active data center: no server message to pass on
                        notifyServerStatus(null, response.getDcStatus(), statusResponse.getTitle());
                    }
                } else {
                    Log.d("Mira", "Check DC status empty data response");
                    fallbackToSlaveDcStatus();
                }
            } else {
                Log.d("Mira", "Check DC status wrapper response NULL");
                fallbackToSlaveDcStatus();
            }
        }
    }
}
