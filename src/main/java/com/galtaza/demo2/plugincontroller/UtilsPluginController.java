/*
 * Handles utility lookup events by delegating to a UtilsManager and posting a paired return event.
 * The lookups are terms info, server info, the Wi-Fi vendor for a MAC id, and weather and air
 * pollution for a pair of coordinates. Terms and server info go through listener fields shared
 * across requests, and the other three create a listener per call. Weather and air-pollution
 * results arrive as raw JSON strings that are parsed with Gson here, and a parse error is reported
 * in the same error slot as a network failure.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.GetAirPollutionInfoEvent;
import com.galtaza.demo2.events.GetAirPollutionInfoReturnEvent;
import com.galtaza.demo2.events.GetServerInfoEvent;
import com.galtaza.demo2.events.GetServerInfoReturnEvent;
import com.galtaza.demo2.events.GetTncInfoEvent;
import com.galtaza.demo2.events.GetWeatherInfoEvent;
import com.galtaza.demo2.events.GetWeatherInfoReturnEvent;
import com.galtaza.demo2.events.GetWiFiVendorEvent;
import com.galtaza.demo2.events.GetWiFiVendorReturnEvent;
import com.galtaza.demo2.manager.UtilsManager;
import com.galtaza.demo2.models.responses.GetAirPollutionConditionResponse;
import com.galtaza.demo2.models.responses.GetWeatherConditionResponse;
import com.galtaza.demo2.models.responses.ServerInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.Subscribe;

public class UtilsPluginController extends BaseNetworkPluginController {

    /**
     * Created when the controller is initialized, with the handler supplied by the base class.
     */
    private UtilsManager utilsManager = new UtilsManager(getInvalidTokenHandler());

    /**
     * TncInfoListener posts its GetTncInfoReturnEvent back through this controller.
     */
    BaseNetworkPluginController.BaseNetworkListener tncListener = new TncInfoListener(this);

    UtilsManager.OnGetServerInfoListener serverInfoListener = new UtilsManager.OnGetServerInfoListener() {
        @Override
        public void onFailure(Throwable exception) {
            post(new GetServerInfoReturnEvent(null, exception));
        }

        @Override
        public void onSuccess(ServerInfo info) {
            post(new GetServerInfoReturnEvent(info, null));
        }
    };

    @Subscribe
    public void onEvent(GetTncInfoEvent event) {
        utilsManager.getTncInfo(tncListener);
    }

    @Subscribe
    public void onEvent(GetServerInfoEvent event) {
        utilsManager.getServerInfo(serverInfoListener);
    }

    @Subscribe
    public void onEvent(GetWiFiVendorEvent event) {
        utilsManager.getWifiVendor(event.getMacId(), new UtilsManager.OnGetVendorListener() {
            @Override
            public void onFailure(Throwable exception) {
                // The vendor event has only one slot, so a failure is reported as a null vendor
                // and the exception itself is not passed on.
                post(new GetWiFiVendorReturnEvent(null));
            }

            @Override
            public void onSuccess(String vendor) {
                post(new GetWiFiVendorReturnEvent(vendor));
            }
        });
    }

    @Subscribe
    public void onEvent(GetWeatherInfoEvent event) {
        utilsManager.getWeatherCondition("YOUR_WEATHER_API_KEY", event.getLatitude(), event.getLongitude(), new UtilsManager.OnGetWeatherConditionListener() {
            @Override
            public void onFailure(Throwable exception) {
                post(new GetWeatherInfoReturnEvent(null, exception));
            }

            @Override
            public void onSuccess(String data) {
                try {
                    // fromJson throws JsonSyntaxException for malformed JSON, and the catch below
                    // turns that into an error event.
                    GetWeatherConditionResponse response = new Gson().fromJson(data, GetWeatherConditionResponse.class);
                    // Only the data part of the parsed response is forwarded, not the whole
                    // response object.
                    post(new GetWeatherInfoReturnEvent(response.getData(), null));
                } catch (JsonSyntaxException e) {
                    // Besides being posted, the parse error is printed to standard error.
                    e.printStackTrace();
                    post(new GetWeatherInfoReturnEvent(null, e));
                }
            }
        });
    }

    @Subscribe
    public void onEvent(GetAirPollutionInfoEvent event) {
        // Follows the same flow as the weather request, and also passes the event's features to
        // the manager.
        utilsManager.getAirPollutionCondition("YOUR_AIR_POLLUTION_API_KEY", event.getLatitude(), event.getLongitude(), event.getFeatures(), new UtilsManager.OnGetAirPollutionConditionListener() {
            @Override
            public void onFailure(Throwable exception) {
                post(new GetAirPollutionInfoReturnEvent(null, exception));
            }

            @Override
            public void onSuccess(String data) {
                try {
                    // Parsing errors take the same path as in the weather handler: they are
                    // printed and then posted in the error slot.
                    GetAirPollutionConditionResponse response = new Gson().fromJson(data, GetAirPollutionConditionResponse.class);
                    post(new GetAirPollutionInfoReturnEvent(response.getData(), null));
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    post(new GetAirPollutionInfoReturnEvent(null, e));
                }
            }
        });
    }
}
