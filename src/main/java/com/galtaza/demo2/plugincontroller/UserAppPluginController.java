/*
 * Connects event-bus requests about the user's registered app, push settings, do-not-disturb
 * schedule and two-factor auth to UserAppManager, and answers each one with a result event. Each
 * @Subscribe handler reads fields from its event, calls one manager method and passes a callback,
 * and that callback later posts a success or failure event. A callback is a shared listener field
 * reused across calls, an anonymous class that captures the request event, or a listener class
 * from this package built fresh with this controller. A successful registration also stores the
 * app id and MQTT data locally.
 */
package com.galtaza.demo2.plugincontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.GetTwoFactorAuthDevicesEvent;
import com.galtaza.demo2.events.RegisterAppFailReturn;
import com.galtaza.demo2.events.RegisterAppReturn;
import com.galtaza.demo2.events.RemoveAllTwoFactorAuthDevicesEvent;
import com.galtaza.demo2.events.RemoveTwoFactorAuthDeviceEvent;
import com.galtaza.demo2.events.UserDisableTwoFactorAuthEvent;
import com.galtaza.demo2.events.UserGetKeyUriEvent;
import com.galtaza.demo2.events.UserGetRegisteredAppEvent;
import com.galtaza.demo2.events.UserGetRegisteredAppFailedEvent;
import com.galtaza.demo2.events.UserGetRegisteredAppReturnEvent;
import com.galtaza.demo2.events.UserGetRegisteredAppV2Event;
import com.galtaza.demo2.events.UserSendRegisterPushServiceInfoEvent;
import com.galtaza.demo2.events.UserUnregisterPushServiceEvent;
import com.galtaza.demo2.events.UserUpdateAppPnsInfoEvent;
import com.galtaza.demo2.events.UserUpdateAppPnsInfoFailedEvent;
import com.galtaza.demo2.events.UserUpdateAppPnsInfoReturnEvent;
import com.galtaza.demo2.events.UserUpdateDndScheduleEvent;
import com.galtaza.demo2.events.UserUpdateDndScheduleReturnEvent;
import com.galtaza.demo2.events.UserVerifyOtpEvent;
import com.galtaza.demo2.manager.UserAppManager;
import com.galtaza.demo2.models.RegisterDeviceDTO;
import com.galtaza.demo2.models.responses.UserAppInfo;
import com.galtaza.demo2.models.responses.UserAppRegisteredInfo;
import com.galtaza.demo2.models.responses.UserUnregisterApp;
import com.galtaza.demo2.models.responses.UserUpdatePnsStatus;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class UserAppPluginController extends BaseNetworkPluginController {
    private static final String tag = UserAppPluginController.class.getName();

    private UserAppManager userAppManager;

    public UserAppPluginController() {
        super();
        // The manager is given the handler that the base class supplies, so it can only be built
        // after super() has run.
        userAppManager = new UserAppManager(getInvalidTokenHandler());
    }

    @Subscribe
    public void onEvent(UserSendRegisterPushServiceInfoEvent event) {
        Log.d(tag, "Register app to server.");

        RegisterDeviceDTO deviceInfoModel = new RegisterDeviceDTO(event.getSecureCode(),
                event.getName(),
                event.getAppCode(),
                event.getPnsType(),
                event.getPnsToken(),
                event.getPnsVoiceipToken(),
                event.getVersion(),
                event.getVersion()
        );

        // The shared registerAppListener handles the reply, and it saves local state before
        // posting RegisterAppReturn.
        userAppManager.sendAppRegisterPushServiceInfo(deviceInfoModel, registerAppListener);
    }

    @Subscribe
    public void onEvent(UserGetRegisteredAppV2Event event) {
        // Fetches the whole list of registered devices and searches it here for the requested app
        // id, so the callback needs the event and is written as an anonymous class rather than a
        // shared field.
        userAppManager.getUserListDeviceRegisteredEvent(new UserAppManager.OnGetUserRegisteredDevicesListListener() {
            @Override
            public void onSuccess(List<UserAppRegisteredInfo> userAppRegisteredInfoList) {
                Log.d(tag, userAppRegisteredInfoList.toString());

                for(UserAppRegisteredInfo userAppRegisteredInfo : userAppRegisteredInfoList) {
                    // Compares the event's app id with the string form of each id (id 42 gives
                    // "42"). The first match is posted, and the return skips the not-found event.
                    if(event.getAppId().equals(userAppRegisteredInfo.getId() + "")) {
                        post(new UserGetRegisteredAppReturnEvent(userAppRegisteredInfo));
                        return;
                    }
                }

                // Not found
                post(new UserGetRegisteredAppFailedEvent());
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.d(tag, throwable.toString());
                // A network failure and an id that isn't found both produce the same
                // UserGetRegisteredAppFailedEvent, so subscribers cannot tell the two apart.
                post(new UserGetRegisteredAppFailedEvent());
            }
        });
    }

    @Subscribe
    public void onEvent(UserUnregisterPushServiceEvent event) {
        // On success this only clears the local push channel id. A failure is only logged, and
        // neither case posts an event.
        userAppManager.unregisterPushNotification(event.getSecureCode(), event.getAppId(), deleteAppPushListener);
    }

    @Subscribe
    public void onEvent(UserGetRegisteredAppEvent event) {
        // Looks up one app by id on the server and replies through the shared
        // getRegisteredAppListener, using the same return and failure events as the V2 handler.
        userAppManager.getUserAppRegisteredInfo(event.getAppId(), getRegisteredAppListener);
    }

    @Subscribe
    public void onEvent(UserUpdateAppPnsInfoEvent event) {
        // The event has to carry the current app info, because its id (as a string) and existing
        // PNS type are sent along with the new on/off flag.
        UserAppRegisteredInfo userAppRegisteredInfo = event.getCurrentUserAppInfo();

        // Update server data
        userAppManager.updatePnsStatus(String.valueOf(userAppRegisteredInfo.getId()),
                userAppRegisteredInfo.getPnsType(),
                event.isOn(),
                updatePnsStatusListener
        );
    }

    @Subscribe
    public void onEvent(UserUpdateDndScheduleEvent event) {
        // The anonymous callback posts exactly one UserUpdateDndScheduleReturnEvent, whose
        // throwable is null on success.
        userAppManager.updateDndSchedule(String.valueOf(event.getAppId()),
                event.isScheduleOn(),
                event.getStartTime(),
                event.getEndTime(),
                new UserAppManager.OnUserUpdateDndScheduleListener() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        post(new UserUpdateDndScheduleReturnEvent(null));
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        post(new UserUpdateDndScheduleReturnEvent(throwable));
                    }
                }
        );
    }

    @Subscribe
    public void onEvent(UserGetKeyUriEvent event) {
        // Each two-factor request gets a new listener that holds this controller, which lets the
        // listener post its result back through it.
        userAppManager.getKeyUri(new GetKeyUriListener(this));
    }

    @Subscribe
    public void onEvent(UserVerifyOtpEvent event) {
        // This listener also stores the returned tokens before it posts its result.
        userAppManager.verifyOtp(event.getDeviceId(), event.getSoftToken(), event.getDeviceModel(),
                new VerifyOtpListener(this));
    }

    @Subscribe
    public void onEvent(UserDisableTwoFactorAuthEvent event) {
        userAppManager.disableTwoFactorAuth(event.getSoftToken(), new DisableTwoFactorAuthListener(this));
    }

    @Subscribe
    public void onEvent(GetTwoFactorAuthDevicesEvent event) {
        userAppManager.getTwoFactorAuthDevices(new GetTwoFactorAuthDevicesListener(this));
    }

    @Subscribe
    public void onEvent(RemoveTwoFactorAuthDeviceEvent event) {
        userAppManager.removeTwoFactorAuthDevice(event.getId(), new RemoveTwoFactorAuthDeviceListener(this));
    }

    @Subscribe
    public void onEvent(RemoveAllTwoFactorAuthDevicesEvent event) {
        userAppManager.removeAllTwoFactorAuthDevices(new RemoveAllTwoFactorAuthDevicesListener(this));
    }

    /**
     * Listener after send register app to server.
     */
    UserAppManager.OnPostSendAppRegisterPushServiceListener registerAppListener = new UserAppManager.OnPostSendAppRegisterPushServiceListener() {
        @Override
        public void onSuccess(UserAppInfo userAppInfo) {
            Log.d(tag, "Register app success: " + userAppInfo.toString());
            // An exception while saving preferences or MQTT data is caught and printed, and in
            // that case RegisterAppReturn is never posted, so subscribers get neither a success
            // nor a failure event.
            try {
                // Store app id to local.
                SharedPreferences sharedPreferences = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
                // Stores the new app id and resets use_channel_id_registered to false in
                // DEMO_APP_SETTINGS. apply() writes to disk in the background, but the values can
                // be read in memory at once.
                sharedPreferences.edit()
                        .putLong("user_app_id", userAppInfo.getAppId())
                        .putBoolean("use_channel_id_registered", false) // Reset state.
                        .apply();

                // Store MQTT info
                if(userAppInfo.getMqtt()!=null) {
                    // MQTT data is written only when the server sent it, and otherwise this code
                    // leaves any stored MQTT data as it is.
                    MqttPreferences mqttPreferences = new MqttPreferences();
                    mqttPreferences.putMqttData(userAppInfo.getMqtt());
                }

                post(new RegisterAppReturn());
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            Log.e(tag, "Register app failed.");
            Log.d(tag, throwable.toString());
            // Only a generic RegisterAppFailReturn is posted, and the throwable is logged instead
            // of passed on.
            post(new RegisterAppFailReturn());
        }
    };

    /**
     * Listener after remove push notification info from server.
     */
    UserAppManager.OnDeleteAppPushNotificationListener deleteAppPushListener = new UserAppManager.OnDeleteAppPushNotificationListener() {
        // The push channel id is cleared only after the server confirms, so a failed unregister
        // leaves it in place.
        @Override
        public void onSuccess(UserUnregisterApp userUnregisterApp) {
            // Remove locally
            RegisterPushUtils.removeUserPushChannelId();
        }

        @Override
        public void onFailure(Throwable throwable) {
            Log.d(tag, throwable.toString());

        }
    };

    /**
     * Get user app registered info listener
     */
    UserAppManager.OnGetUserAppRegisteredInfoListener getRegisteredAppListener = new UserAppManager.OnGetUserAppRegisteredInfoListener() {
        @Override
        public void onSuccess(UserAppRegisteredInfo userAppRegisteredInfo) {
            post(new UserGetRegisteredAppReturnEvent(userAppRegisteredInfo));
        }

        // This listener is shared by every by-id lookup, and the cause of a failure is dropped.
        @Override
        public void onFailure(Throwable throwable) {
            post(new UserGetRegisteredAppFailedEvent());
        }
    };

    /**
     * Update user app registered info
     */
    UserAppManager.OnUserUpdatePnsStatusListener updatePnsStatusListener = new UserAppManager.OnUserUpdatePnsStatusListener() {
        @Override
        public void onSuccess(UserUpdatePnsStatus userUpdatePnsStatus) {
            // Passes the server's UserUpdatePnsStatus on unchanged, while a failure posts an event
            // without its cause.
            post(new UserUpdateAppPnsInfoReturnEvent(userUpdatePnsStatus));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new UserUpdateAppPnsInfoFailedEvent());
        }
    };
}
