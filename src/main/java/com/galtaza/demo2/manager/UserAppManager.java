/*
 * Wraps the app-registration, push-notification, do-not-disturb and two-factor endpoints of
 * UserAppEndPoint behind methods that report through listeners. Each method checks one of two
 * accessors from BaseManager, getService or getServiceWithoutSuffix. If it is not null, the method
 * builds the call with the access token held by ServiceGenerator and enqueues it with a handler
 * that passes the result to the listener. If the accessor returns null, nothing is sent and the
 * listener is never called. The token is read at the moment of each call, so a token stored later
 * only affects later calls.
 */
package com.galtaza.demo2.manager;

import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.endpoints.UserAppEndPoint;
import com.galtaza.demo2.handlers.InvalidTokenHandler;
import com.galtaza.demo2.handlers.NetworkResponseWrapperCallBackHandler;
import com.galtaza.demo2.handlers.ResponseWrapperCallBackHandler;
import com.galtaza.demo2.manager.base.BaseManager;
import com.galtaza.demo2.manager.base.BaseNetworkResponseReceivedListener;
import com.galtaza.demo2.manager.base.BaseResponseReceivedListener;
import com.galtaza.demo2.models.RegisterDeviceDTO;
import com.galtaza.demo2.models.UpdateDoNotDisturbScheduleDTO;
import com.galtaza.demo2.models.responses.KeyUriData;
import com.galtaza.demo2.models.responses.TwoFactorAuthDevice;
import com.galtaza.demo2.models.responses.UserAppInfo;
import com.galtaza.demo2.models.responses.UserAppRegisteredInfo;
import com.galtaza.demo2.models.responses.UserUnregisterApp;
import com.galtaza.demo2.models.responses.UserUpdatePnsStatus;
import com.galtaza.demo2.models.responses.VerifyOtpResponse;

import java.util.List;

public class UserAppManager extends BaseManager<UserAppEndPoint> {

    /**
     * The endpoint class and the InvalidTokenHandler go to BaseManager, the source of both service
     * accessors used by every method here.
     */
    public UserAppManager(InvalidTokenHandler invalidTokenHandler) {
        super(UserAppEndPoint.class, invalidTokenHandler);
    }

    /**
     * appName is the only argument the caller supplies, and the listener receives a single
     * UserAppRegisteredInfo.
     */
    public void getUserAppRegisteredInfo(String appName, final OnGetUserAppRegisteredInfoListener listener) {
        if(getService() != null){
            getService().getUserRegisteredAppInfo(appName, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<UserAppRegisteredInfo>(listener));
        }
    }

    /**
     * Unlike the single-app lookup above, this goes through getServiceWithoutSuffix and returns a
     * List of UserAppRegisteredInfo.
     */
    public void getUserListDeviceRegisteredEvent(final OnGetUserRegisteredDevicesListListener listener) {
        if(getServiceWithoutSuffix() != null) {
            getServiceWithoutSuffix().getUserRegisteredDevices(ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<List<UserAppRegisteredInfo>>(listener));
        }
    }

    /**
     * The caller builds the whole RegisterDeviceDTO, and it is forwarded unchanged; the listener
     * receives a UserAppInfo.
     */
    public void sendAppRegisterPushServiceInfo(RegisterDeviceDTO registerPushNotificationDto
            , final OnPostSendAppRegisterPushServiceListener listener) {
        if(getService() != null) {
            getService().sendAppRegisterPushServiceInfo(registerPushNotificationDto, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<UserAppInfo>(listener));
        }
    }

    public void unregisterPushNotification(String applicationCode, long userId,
                                           final OnDeleteAppPushNotificationListener listener) {
        if(getService() != null) {
            // The endpoint takes userId before applicationCode, the reverse of this method's
            // parameter order. userId is turned into its decimal string, so 42 is sent as "42".
            getService().unregisterPushService(userId+"", applicationCode,
                    ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<UserUnregisterApp>(listener));
        }

    }

    public void updateDndSchedule(String userName, boolean onOff, String start, String end,
                                  final OnUserUpdateDndScheduleListener listener) {
        if(getService() != null) {
            // The DTO is built only inside the null check, so nothing is allocated when there is
            // no service. start and end are passed through as strings with no format check here.
            UpdateDoNotDisturbScheduleDTO updateDoNotDisturbScheduleDTO = new UpdateDoNotDisturbScheduleDTO(onOff, start, end);
            // The listener is typed on Void, so a success carries no payload to inspect.
            getService().updateDoNotDisturbSchedule(userName, ServiceGenerator.getAccessToken(), updateDoNotDisturbScheduleDTO)
                    .enqueue(new ResponseWrapperCallBackHandler<Void>(listener));
        }
    }

    public void updatePnsStatus(String userName, String applicationCode, boolean pnsStatus,
                                final OnUserUpdatePnsStatusListener listener) {
        if(getService() != null) {
            // pnsStatus+"" sends the text "true" or "false" rather than a boolean value.
            getService().updatePnsStatus(userName, applicationCode, pnsStatus+"", ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<UserUpdatePnsStatus>(listener));
        }
    }

    /**
     * pinCode and updateMode are forwarded as given. Through the diamond,
     * NetworkResponseWrapperCallBackHandler takes VerifyOtpResponse from the listener's type
     * argument.
     */
    public void verifyOtp(String clientId, String pinCode, String updateMode
            , BaseNetworkResponseReceivedListener<VerifyOtpResponse> listener) {
        if (getServiceWithoutSuffix() != null) {
            getServiceWithoutSuffix()
                    .verifyOtp(ServiceGenerator.getAccessToken(), clientId, pinCode, updateMode)
                    .enqueue(new NetworkResponseWrapperCallBackHandler<>(listener));
        }
    }

    /**
     * deviceId is an int, unlike the long userId used for push unregistration. The String type of
     * the listener fixes the handler's type.
     */
    public void removeTwoFactorAuthDevice(int deviceId
            , final BaseNetworkResponseReceivedListener<String> listener) {
        if (getServiceWithoutSuffix() != null) {
            getServiceWithoutSuffix()
                    .removeTwoFactorAuthDevice(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new NetworkResponseWrapperCallBackHandler<>(listener));
        }
    }

    /**
     * Sends nothing but the stored token, and the listener hears back with a String.
     */
    public void removeAllTwoFactorAuthDevices(
            final BaseNetworkResponseReceivedListener<String> listener) {
        if (getServiceWithoutSuffix() != null) {
            getServiceWithoutSuffix()
                    .removeAllTwoFactorAuthDevices(ServiceGenerator.getAccessToken())
                    .enqueue(new NetworkResponseWrapperCallBackHandler<>(listener));
        }
    }

    public void getTwoFactorAuthDevices(final BaseNetworkResponseReceivedListener<List<TwoFactorAuthDevice>> listener) {
        if (getServiceWithoutSuffix() != null) {
            getServiceWithoutSuffix()
                    .getTwoFactorAuthDevices(ServiceGenerator.getAccessToken())
                    .enqueue(new NetworkResponseWrapperCallBackHandler<>(listener));
        }
    }

    /**
     * This method always sends null as the last two endpoint arguments, so only the token and mode
     * carry data.
     */
    public void disableTwoFactorAuth(String mode
            , final BaseNetworkResponseReceivedListener<String> listener) {
        if (getServiceWithoutSuffix() != null) {
            getServiceWithoutSuffix()
                    .disableTwoFactorAuth(ServiceGenerator.getAccessToken(), mode
                            , null
                            , null)
                    .enqueue(new NetworkResponseWrapperCallBackHandler<>(listener));
        }
    }

    /**
     * Takes no input besides the stored token, and the listener receives a KeyUriData.
     */
    public void getKeyUri(BaseNetworkResponseReceivedListener<KeyUriData> listener) {
        if (getServiceWithoutSuffix() != null) {
            getServiceWithoutSuffix()
                    .getKeyUri(ServiceGenerator.getAccessToken())
                    .enqueue(new NetworkResponseWrapperCallBackHandler<>(listener));
        }
    }

    /**
     * The listener interfaces below add no methods. Each one only fixes the payload type of
     * BaseResponseReceivedListener for one of the methods above.
     */
    public interface OnGetUserAppRegisteredInfoListener extends BaseResponseReceivedListener<UserAppRegisteredInfo> {}

    public interface OnGetUserRegisteredDevicesListListener extends BaseResponseReceivedListener<List<UserAppRegisteredInfo>> {}

    public interface OnPostSendAppRegisterPushServiceListener extends BaseResponseReceivedListener<UserAppInfo> {}

    public interface OnDeleteAppPushNotificationListener extends BaseResponseReceivedListener<UserUnregisterApp> {}

    public interface OnUserUpdateDndScheduleListener extends BaseResponseReceivedListener<Void> {}

    public interface OnUserUpdatePnsStatusListener extends BaseResponseReceivedListener<UserUpdatePnsStatus> {}

}
