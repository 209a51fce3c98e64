package com.galtaza.demo2.manager;

import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.endpoints.DeviceEndpoint;
import com.galtaza.demo2.handlers.InvalidTokenHandler;
import com.galtaza.demo2.handlers.NetworkResponseCallBackHandler;
import com.galtaza.demo2.handlers.NetworkResponseWrapperCallBackHandler;
import com.galtaza.demo2.handlers.ResponseCallBackHandler;
import com.galtaza.demo2.handlers.ResponseWrapperCallBackHandler;
import com.galtaza.demo2.manager.base.BaseManager;
import com.galtaza.demo2.manager.base.BaseNetworkResponseReceivedListener;
import com.galtaza.demo2.manager.base.BaseResponseReceivedListener;
import com.galtaza.demo2.models.AddShareUserDTO;
import com.galtaza.demo2.models.AddShareUserQRCodeDTO;
import com.galtaza.demo2.models.CheckForceFirmwareDTO;
import com.galtaza.demo2.models.GetFirmwareReleaseNoteDTO;
import com.galtaza.demo2.models.ResultIperfDTO;
import com.galtaza.demo2.models.ScheduleMotionEventDTO;
import com.galtaza.demo2.models.UpdateDeviceConnectionPlanDTO;
import com.galtaza.demo2.models.UpdateDeviceDTO;
import com.galtaza.demo2.models.UpdateDeviceNotificationDTO;
import com.galtaza.demo2.models.UpdateShareDeviceNotificationDTO;
import com.galtaza.demo2.models.UpdateShareUserListDTO;
import com.galtaza.demo2.models.VerifiShareUserDeviceDTO;
import com.galtaza.demo2.models.responses.ActivateCloudTrialResponse;
import com.galtaza.demo2.models.responses.AddShareUserByQrCodeResponse;
import com.galtaza.demo2.models.responses.AddShareUserResponse;
import com.galtaza.demo2.models.responses.CheckDeviceLogResponse;
import com.galtaza.demo2.models.responses.CheckDeviceOtaResponse;
import com.galtaza.demo2.models.responses.CheckFirmwareResponse;
import com.galtaza.demo2.models.responses.CheckForceFirmwareResponse;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.DeviceConnectionPlanResponse;
import com.galtaza.demo2.models.responses.DeviceStatus;
import com.galtaza.demo2.models.responses.DeviceUpdate;
import com.galtaza.demo2.models.responses.GraphData;
import com.galtaza.demo2.models.responses.InfoIperf;
import com.galtaza.demo2.models.responses.RemoveShareUserDeviceResponse;
import com.galtaza.demo2.models.responses.RequestDeviceLogResponse;
import com.galtaza.demo2.models.responses.ScheduleMotionEvent;
import com.galtaza.demo2.models.responses.ShareDevice;
import com.galtaza.demo2.models.responses.ShareDeviceStatus;
import com.galtaza.demo2.models.responses.ShareUser;
import com.galtaza.demo2.models.responses.ShareUserInfo;
import com.galtaza.demo2.models.responses.SharingUserResponses;
import com.galtaza.demo2.models.responses.StatusVerifyShareUserByQrCodeResponse;
import com.galtaza.demo2.models.responses.UpdateDeviceNotificationResponse;
import com.galtaza.demo2.models.responses.UpdateMelodyDurationResponse;
import com.galtaza.demo2.models.responses.UpdateShareUserResponse;
import com.galtaza.demo2.models.responses.UserDevicesInfo;
import com.galtaza.demo2.models.responses.VerifyShareUserByQrCodeResponse;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Thin wrapper over DeviceEndpoint. Each method fetches an endpoint, adds the current access token
 * and enqueues the call with a handler that passes the result to the given listener. Every method
 * returns before its listener runs. If the endpoint getter returns null, nothing is sent and the
 * listener is never called back. A caller showing a progress state should not wait on a callback
 * in that case.
 */
public class UserDeviceManager extends BaseManager<DeviceEndpoint> {

    public UserDeviceManager(InvalidTokenHandler invalidTokenHandler) {
        super(DeviceEndpoint.class, invalidTokenHandler);
    }

    /**
     * Add a share user to a device
     * @param data request model
     * @param onAddShareUserListener listener
     */
    public void addShareUser(AddShareUserDTO data, OnAddShareUserListener onAddShareUserListener) {
        if (getService() != null) {
            // The token is read from ServiceGenerator on every call rather than stored, so a
            // request made after the token changes carries the new one.
            getService().addShareUser(ServiceGenerator.getAccessToken(), data)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onAddShareUserListener));
        }
    }

    /**
     * Add a share user by QRCode
     * @param data request model
     * @param onAddShareUserListener listener
     */
    public void addShareUserByQrCode(AddShareUserQRCodeDTO data, OnAddShareUserByQrCodeListener onAddShareUserListener) {
        if (getService() != null) {
            getService().addShareUserByQRCode(ServiceGenerator.getAccessToken(), data)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onAddShareUserListener));
        }
    }

    /**
     * Remove a share device of a user
     * @param email email of user
     * @param deviceIds ids of devices
     * @param onRemoveShareUserListener listener
     */
    public void removeShareUser(String email, String deviceIds, OnRemoveShareUserListener onRemoveShareUserListener) {
        if (getService() != null) {
            // The endpoint order here is token, email, deviceIds. removeShareUserForDevice uses
            // deviceId, token, email instead. All three are Strings, so a mix-up between the two
            // methods still compiles.
            getService().removeShareUser(ServiceGenerator.getAccessToken(), email, deviceIds)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onRemoveShareUserListener));
        }
    }

    /**
     * Verify a share user by qr code
     * @param data model
     * @param qrCode qrCode of share device
     * @param onAddVerifyShareUserQrCodeListener listener
     */
    public void verifyShareUserByQrCode(VerifiShareUserDeviceDTO data, String qrCode, OnAddVerifyShareUserQrCodeListener onAddVerifyShareUserQrCodeListener) {
        if (getService() != null) {
            // The endpoint takes the QR code first, then the token, then the body. Both leading
            // arguments are Strings, so swapping them compiles and sends the token where the code
            // belongs.
            getService().verifyShareUserByQRCode(qrCode, ServiceGenerator.getAccessToken(), data)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onAddVerifyShareUserQrCodeListener));
        }
    }

    /**
     * Get status scan QrCode of device for share user
     * @param onGetStatusVerifyShareUserQrCodeListener listener
     * @param qrCode qrCode of device
     */
    public void getStatusShareEvent(OnGetStatusVerifyShareUserQrCodeListener onGetStatusVerifyShareUserQrCodeListener, String qrCode) {
        if (getService() != null) {
            // The manager takes the listener before the QR code, while the endpoint takes the QR
            // code first. This call is paired with NetworkResponseCallBackHandler, whose listener
            // extends BaseNetworkResponseReceivedListener.
            getService().getStatusShareUserByQRCode(qrCode, ServiceGenerator.getAccessToken())
                    .enqueue(new NetworkResponseCallBackHandler<>(onGetStatusVerifyShareUserQrCodeListener));
        }
    }

    /**
     * CancelScan verify Device by QrCode
     * @param qrCode qrCode of device
     * @param onCancelVerifyShareUserQrCodeListener listener
     */
    public void cancelShareUserByQrCode(String qrCode, OnCancelVerifyShareUserQrCodeListener onCancelVerifyShareUserQrCodeListener) {
        if (getService() != null) {
            getService().cancelShareUserByQRCode(qrCode, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onCancelVerifyShareUserQrCodeListener));
        }
    }

    /**
     * GetList UserDevices by User level
     * @param onGetListUserDevicesListener listener
     */
    public void getListUserDevices(BaseNetworkResponseReceivedListener<List<Device>> onGetListUserDevicesListener) {
        if (getService() != null) {
            // The result is List<Device> delivered through NetworkResponseWrapperCallBackHandler,
            // so the listener must be the network variant.
            getService().getListUserDevices(ServiceGenerator.getAccessToken())
                    .enqueue(new NetworkResponseWrapperCallBackHandler<>(onGetListUserDevicesListener));
        }
    }

    /**
     * GetList UserDevices from the service without suffix
     * @param onGetListUserDevicesListener listener
     */
    public void getListUserDevicesAP(BaseNetworkResponseReceivedListener<UserDevicesInfo> onGetListUserDevicesListener) {
        // This uses the endpoint from getServiceWithoutSuffix, an instance separate from
        // getService, and the null check covers that instance only. The result is UserDevicesInfo,
        // whereas getListUserDevices yields List<Device>.
        DeviceEndpoint serviceWithoutSuffix = getServiceWithoutSuffix();
        if (serviceWithoutSuffix != null) {
            serviceWithoutSuffix.getListUserDevicesAp(ServiceGenerator.getAccessToken())
                    .enqueue(new NetworkResponseWrapperCallBackHandler<>(onGetListUserDevicesListener));
        }
    }

    /**
     * Update ShareUser list
     * @param data model
     * @param onUpdateShareUserListListener listener
     */
    public void updateShareUserList(UpdateShareUserListDTO data, OnUpdateShareUserListListener onUpdateShareUserListListener) {
        if (getService() != null) {
            getService().updateShareUserList(ServiceGenerator.getAccessToken(), data)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onUpdateShareUserListListener));
        }
    }

    /**
     * GetList ShareUser by User level
     * @param onGetShareUserListListener listener
     */
    public void getShareUserList(OnGetShareUserListListener onGetShareUserListListener) {
        if (getService() != null) {
            getService().getShareUserList(ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onGetShareUserListListener));
        }
    }

    /**
     * GetList all UserDevices info
     * @param onGetAllDevicesListener listener
     */
    public void getAllDevicesInfo(BaseNetworkResponseReceivedListener<UserDevicesInfo> onGetAllDevicesListener) {
        // Same suffix-less endpoint and same UserDevicesInfo result type as getListUserDevicesAP,
        // so one listener implementation can serve both.
        DeviceEndpoint serviceWithoutSuffix = getServiceWithoutSuffix();
        if (serviceWithoutSuffix != null) {
            serviceWithoutSuffix.getListAllUserDevices(ServiceGenerator.getAccessToken())
                    .enqueue(new NetworkResponseWrapperCallBackHandler<>(onGetAllDevicesListener));
        }
    }

    /**
     * GetList SharingUser by Device
     * @param onGetShareUserListListener listener
     * @param shareToken share token of device
     */
    public void getSharingUserList(OnGetSharingUserListListener onGetShareUserListListener, String shareToken) {
        if (getService() != null) {
            getService().getSharingUserList(shareToken, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onGetShareUserListListener));
        }
    }

    /**
     * Get graph data of a device
     * @param deviceId id device
     * @param startDate start date
     * @param endDate end date
     * @param type graph type
     * @param isTest test data
     * @param onGetGriphListListener listener
     */
    public void getListDataGraphDevicesAP(String deviceId, long startDate, long endDate, int type, boolean isTest, BaseNetworkResponseReceivedListener<GraphData> onGetGriphListListener) {
        DeviceEndpoint serviceWithoutSuffix = getServiceWithoutSuffix();
        if (serviceWithoutSuffix != null) {
            // The token sits between type and isTest in the endpoint's argument list. startDate
            // and endDate are passed through unchanged, with no range check, so the caller must
            // supply them in the form the endpoint expects.
            serviceWithoutSuffix.getListDataGraphDevicesAp(deviceId, startDate, endDate, type, ServiceGenerator.getAccessToken(), isTest)
                    .enqueue(new NetworkResponseWrapperCallBackHandler<>(onGetGriphListListener));
        }
    }

    /**
     * GetList AllSharedUser by Device
     * @param onGetListShareUserForAllDevicesListener listener
     */
    public void getListShareUserForAllDevices(OnGetListShareUserForAllDevicesListener onGetListShareUserForAllDevicesListener) {
        if (getService() != null) {
            getService().getListSharedUserForAllDevices(ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onGetListShareUserForAllDevicesListener));
        }
    }

    /**
     * GetList ShareUser by Device
     * @param deviceId id device
     * @param onGetListShareUserForDeviceListener listener
     */
    public void getListShareUserForDevice(String deviceId, OnGetListShareUserForDeviceListener onGetListShareUserForDeviceListener) {
        if (getService() != null) {
            getService().getListSharedUserForDevice(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onGetListShareUserForDeviceListener));
        }
    }

    /**
     * RemoveShareUserForDevice from Device
     * @param deviceId id of device
     * @param email email of user
     * @param onRemoveShareUserForDeviceListener listener
     */
    public void removeShareUserForDevice(String deviceId, String email, OnRemoveShareUserForDeviceListener onRemoveShareUserForDeviceListener) {
        if (getService() != null) {
            // The order here is deviceId, token, email, which differs from removeShareUser. The
            // manager itself takes deviceId before email.
            getService().removeShareUserForDevice(deviceId, ServiceGenerator.getAccessToken(), email)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onRemoveShareUserForDeviceListener));
        }
    }

    /**
     * GetDevice from deviceId
     * @param deviceId id of device
     * @param onGetDeviceListener listener
     */
    public void getDevice(String deviceId, OnGetDeviceListener onGetDeviceListener) {
        if (getService() != null) {
            getService().getDevice(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onGetDeviceListener));
        }
    }

    /**
     * remove Repeater
     * @param deviceId id device
     * @param repeaterMac mac of device
     * @param onRemoveRepeaterListener listener
     */
    public void removeRepeater(String deviceId, String repeaterMac, OnRemoveRepeaterListener onRemoveRepeaterListener) {
        DeviceEndpoint serviceWithoutSuffix = getServiceWithoutSuffix();
        if (serviceWithoutSuffix != null) {
            // This goes through the suffix-less endpoint, as updateRepeater does. Both take the
            // repeater MAC as a String right after the device id.
            serviceWithoutSuffix.removeRepeater(deviceId, repeaterMac, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onRemoveRepeaterListener));
        }
    }

    /**
     * RequestDeviceLog
     * @param deviceId id device
     * @param onRequestDeviceLogListener listener
     */
    public void requestDeviceLog(String deviceId, OnRequestDeviceLogListener onRequestDeviceLogListener) {
        if (getService() != null) {
            getService().requestDeviceLog(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onRequestDeviceLogListener));
        }
    }

    /**
     * CheckForce Firmware
     * @param data model
     * @param onCheckForceFirmwareListener listener
     */
    public void checkForceFirmware(CheckForceFirmwareDTO data, OnCheckForceFirmwareListener onCheckForceFirmwareListener) {
        if (getService() != null) {
            getService().checkForceFirmware(ServiceGenerator.getAccessToken(), data)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onCheckForceFirmwareListener));
        }
    }

    /**
     * Check Firmware
     * @param deviceId id device
     * @param onCheckFirmwareListener listener
     */
    public void checkFirmware(String deviceId, OnCheckFirmwareListener onCheckFirmwareListener) {
        if (getService() != null) {
            getService().checkFirmware(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onCheckFirmwareListener));
        }
    }

    /**
     * Check OTA info of device
     * @param deviceModel model of device
     * @param deviceMac mac of device
     * @param onCheckDeviceOtaListener listener
     */
    public void checkDeviceOtaInfo(String deviceModel, String deviceMac, OnCheckDeviceOtaListener onCheckDeviceOtaListener) {
        DeviceEndpoint serviceWithoutSuffix = getServiceWithoutSuffix();
        if (serviceWithoutSuffix != null) {
            // The mac is sent alongside the device model on the suffix-less endpoint.
            // checkFirmware uses getService and sends no mac.
            serviceWithoutSuffix.checkOtaInfo(deviceModel, deviceMac, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onCheckDeviceOtaListener));
        }
    }

    /**
     * CheckDeviceStatus
     * @param deviceId id device
     * @param onCheckDeviceStatusListener listener
     */
    public void checkDeviceStatus(String deviceId, OnCheckDeviceStatusListener onCheckDeviceStatusListener) {
        if (getService() != null) {
            getService().checkDeviceStatus(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onCheckDeviceStatusListener));
        }
    }

    /**
     * CheckDeviceStatus Ext
     * @param deviceId id device
     * @param onCheckDeviceStatusExtListener listener
     */
    public void checkDeviceStatusExt(String deviceId, OnCheckDeviceStatusExtListener onCheckDeviceStatusExtListener) {
        if (getService() != null) {
            getService().checkDeviceStatusExt(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onCheckDeviceStatusExtListener));
        }
    }

    /**
     * RemoveDevice
     * @param deviceId id device
     * @param onRemoveDeviceListener listener
     */
    public void removeDevice(String deviceId, OnRemoveDeviceListener onRemoveDeviceListener) {
        if (getService() != null) {
            getService().removeDevice(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onRemoveDeviceListener));
        }
    }

    /**
     * RemoveShareDevice
     * @param deviceId id device
     * @param onRemoveShareDeviceListener listener
     */
    public void removeShareDevice(String deviceId, OnRemoveShareDeviceListener onRemoveShareDeviceListener) {
        if (getService() != null) {
            getService().removeShareDevice(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onRemoveShareDeviceListener));
        }
    }

    /**
     * GetInfoIperf
     * @param onGetInfoIperfListener listener
     */
    public void getInfoIperf(BaseNetworkResponseReceivedListener<InfoIperf> onGetInfoIperfListener) {
        if (getService() != null) {
            getService().getInfoIperf(ServiceGenerator.getAccessToken())
                    .enqueue(new NetworkResponseWrapperCallBackHandler<>(onGetInfoIperfListener));
        }
    }

    /**
     * DownloadFile
     * @param url url of file
     * @param onDownloadLogFileListener listener
     */
    public void downloadLogFile(String url, OnDownloadLogFileListener onDownloadLogFileListener) {
        if (getService() != null) {
            // This request carries no access token. The URL is handed to the endpoint as given. It
            // uses the plain ResponseCallBackHandler, so the listener receives the raw
            // ResponseBody rather than a parsed model.
            getService().downloadFile(url)
                    .enqueue(new ResponseCallBackHandler<>(onDownloadLogFileListener));
        }
    }

    /**
     * CheckDeviceLog
     * @param deviceId id device
     * @param onCheckDeviceLogListener listener
     */
    public void checkDeviceLog(String deviceId, OnCheckDeviceLogListener onCheckDeviceLogListener) {
        if (getService() != null) {
            getService().checkDeviceCloudLog(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onCheckDeviceLogListener));
        }
    }

    /**
     * UpdateFirmware
     * @param deviceId id device
     * @param onUpdateFirmwareListener listener
     */
    public void updateFirmware(String deviceId, OnUpdateFirmwareListener onUpdateFirmwareListener) {
        if (getService() != null) {
            getService().updateFirmware(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onUpdateFirmwareListener));
        }
    }

    /**
     * ForceDownload Firmware
     * @param deviceId id device
     * @param onForceDownloadFirmwareListener listener
     */
    public void forceDownloadFirmware (String deviceId, OnForceDownloadFirmwareListener onForceDownloadFirmwareListener) {
        if (getService() != null) {
            getService().forceDownloadFirmware(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onForceDownloadFirmwareListener));
        }
    }

    /**
     * CheckPuFirmware
     * @param deviceId id device
     * @param onCheckPuFirmwareListener listener
     */
    public void checkPuFirmware(String deviceId, OnCheckPuFirmwareListener onCheckPuFirmwareListener) {
        if (getService() != null) {
            getService().checkPuFirmware(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onCheckPuFirmwareListener));
        }
    }

    /**
     * UpdateDevice
     * @param deviceId id device
     * @param onUpdateDeviceListener listener
     */
    public void updateDevice(String deviceId, String firmware, String hardware, String rtcTime, String wanTestingStatus,String port, String name, OnUpdateDeviceListener onUpdateDeviceListener) {
        if (getService() != null) {
            // The six Strings go into UpdateDeviceDTO by position: firmware, hardware, rtcTime,
            // wanTestingStatus, port, name. Because all are Strings, reordering the method
            // parameters still compiles but sends values into the wrong fields. The DTO is built
            // only after the endpoint check passes.
            getService().updateDevice(deviceId, ServiceGenerator.getAccessToken(), new UpdateDeviceDTO(firmware, hardware, rtcTime, wanTestingStatus, port, name))
                    .enqueue(new ResponseWrapperCallBackHandler<>(onUpdateDeviceListener));
        }
    }

    /**
     * GetFirmwareRealeaseNote
     * @param data model
     * @param onGetFirmwareReleaseNoteListener listener
     */
    public void getFirmwareReleaseNote(GetFirmwareReleaseNoteDTO data, OnGetFirmwareReleaseNoteListener onGetFirmwareReleaseNoteListener) {
        // The endpoint is fetched twice: once for the null check and once for the call. The call
        // relies on the second fetch also returning non-null. The release note reaches the
        // listener as a String.
        if (getServiceWithoutSuffix() != null) {
            getServiceWithoutSuffix().getFirmwareReleaseNotes(ServiceGenerator.getAccessToken(), data)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onGetFirmwareReleaseNoteListener));
        }
    }

    /**
     * GetPU Firmware Release Note
     * @param data model
     * @param onGetPuFirmwareReleaseNoteListener listener
     */
    public void getPuFirmwareReleaseNote(GetFirmwareReleaseNoteDTO data, OnGetPuFirmwareReleaseNoteListener onGetPuFirmwareReleaseNoteListener) {
        // Same two-fetch pattern and same GetFirmwareReleaseNoteDTO body as
        // getFirmwareReleaseNote. The result is also a String, but it goes through a different
        // endpoint method.
        if (getServiceWithoutSuffix() != null) {
            getServiceWithoutSuffix().getPuFirmwareReleaseNotes(ServiceGenerator.getAccessToken(), data)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onGetPuFirmwareReleaseNoteListener));
        }
    }

    /**
     * Get Device ConnectionPlan
     * @param deviceId id device
     * @param onGetDeviceConnectionPlanListener listener
     */
    public void getDeviceConnectionPlan(String deviceId, OnGetDeviceConnectionPlanListener onGetDeviceConnectionPlanListener) {
        if (getService() != null) {
            getService().getDeviceConnectionPlan(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onGetDeviceConnectionPlanListener));
        }
    }

    /**
     * UpdateDeviceConnectionPlan
     * @param planId id plan
     * @param deviceId id device
     * @param onUpdateConnectionPlanListener listener
     */
    public void updateDeviceConnectionPlan(String planId, String deviceId, OnUpdateConnectionPlanListener onUpdateConnectionPlanListener) {
        if (getService() != null) {
            // The manager takes planId first, but the endpoint takes deviceId first. planId is
            // sent only inside UpdateDeviceConnectionPlanDTO, never as a separate argument.
            getService().updateDeviceConnectionPlan(deviceId, ServiceGenerator.getAccessToken(), new UpdateDeviceConnectionPlanDTO(planId))
                    .enqueue(new ResponseWrapperCallBackHandler<>(onUpdateConnectionPlanListener));
        }
    }

    /**
     * GetDeviceListForShareUser
     * @param email email of user
     * @param onGetDeviceListForShareUserListener listener
     */
    public void getDeviceListForShareUser (String email, OnGetDeviceListForShareUserListener onGetDeviceListForShareUserListener) {
        if (getService() != null) {
            // The token comes before email here. getAllDeviceListForShareUser uses the same order
            // and the same listener type, but on the suffix-less endpoint.
            getService().getDeviceListForShareUser(ServiceGenerator.getAccessToken(), email)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onGetDeviceListForShareUserListener));
        }
    }

    /**
     * GetAllDeviceListForShareUser
     * @param email email of user
     * @param onGetDeviceListForShareUserListener listener
     */
    public void getAllDeviceListForShareUser(String email, OnGetDeviceListForShareUserListener onGetDeviceListForShareUserListener) {
        DeviceEndpoint serviceWithoutSuffix = getServiceWithoutSuffix();
        if (serviceWithoutSuffix != null) {
            serviceWithoutSuffix.getAllDeviceListForShareUser(ServiceGenerator.getAccessToken(), email)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onGetDeviceListForShareUserListener));
        }
    }

    /**
     * ShareDevice
     * @param onShareDevicesListener listener
     * @param deviceId id device
     * @param email email of user
     */
    public void shareDevice (OnShareDevicesListener onShareDevicesListener, String deviceId, String email) {
        if (getService() != null) {
            // The manager takes the listener first, while the endpoint receives deviceId, token,
            // email in that order.
            getService().shareDevice(deviceId, ServiceGenerator.getAccessToken(), email)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onShareDevicesListener));
        }
    }

    /**
     * ShareDevice
     * @param deviceId id device
     * @param onLoadShareDeviceListener listener
     */
    public void loadShareDevice (String deviceId, OnLoadShareDeviceListener onLoadShareDeviceListener) {
        if (getService() != null) {
            getService().getShareDevice(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onLoadShareDeviceListener));
        }
    }

    /**
     * SharingDevice
     * @param onLoadSharingDevicesListener listener
     */
    public void loadSharingDevices (OnLoadSharingDevicesListener onLoadSharingDevicesListener) {
        if (getService() != null) {
            getService().getSharingDevices(ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onLoadSharingDevicesListener));
        }
    }

    /**
     * ScanQRCode Device
     * @param onScanQRCcodeListener listener
     * @param code code scan from barcode
     */
    public void scanQRCodeDevice (OnScanQRCcodeListener onScanQRCcodeListener, String code) {
        if (getService() != null) {
            // The scanned code is sent before the token.
            getService().scanQRCodeDevice(code, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onScanQRCcodeListener));
        }
    }

    /**
     * UpdateDeviceNotification
     * @param data model
     * @param onUpdateDeviceNotificationListener listener
     */
    public void updateDeviceNotification (UpdateDeviceNotificationDTO data, OnUpdateDeviceNotificationListener onUpdateDeviceNotificationListener) {
        if (getService() != null) {
            getService().updateDeviceNotification(ServiceGenerator.getAccessToken(), data)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onUpdateDeviceNotificationListener));
        }
    }

    /**
     * GetScheduleMotionEvent
     * @param deviceID id device
     * @param onGetScheduleMotionListener listener
     */
    public void getScheduleMotionEvent (OnGetScheduleMotionListener onGetScheduleMotionListener, String deviceID) {
        if (getService() != null) {
            // The device id comes before the token. The shared-device variant below uses the same
            // order and the same ScheduleMotionEvent result type.
            getService().getScheduleMotionEvent(deviceID, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onGetScheduleMotionListener));
        }
    }

    /**
     * GetScheduleMotionEvent SharedDevice
     * @param deviceID id device
     * @param onGetScheduleMotionSharedDeviceListener listener
     */
    public void getScheduleMotionEventSharedDevice (OnGetScheduleMotionSharedDeviceListener onGetScheduleMotionSharedDeviceListener, String deviceID) {
        if (getService() != null) {
            getService().getScheduleMotionEventSharedDevice(deviceID, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onGetScheduleMotionSharedDeviceListener));
        }
    }

    /**
     * UpdateScheduleMotionEvent SharedDevice
     * @param deviceID id device
     * @param data model
     * @param onUpdateScheduleMotionShareDeviceListener listener
     */
    public void updateScheduleMotionEventSharedDevice (OnUpdateScheduleMotionShareDeviceListener onUpdateScheduleMotionShareDeviceListener, String deviceID, ScheduleMotionEventDTO data) {
        if (getService() != null) {
            getService().updateScheduleMotionEventSharedDevice(deviceID, ServiceGenerator.getAccessToken(), data)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onUpdateScheduleMotionShareDeviceListener));
        }
    }

    /**
     * UpdateScheduleMotionEvent
     * @param deviceID id device
     * @param data model
     * @param onUpdateScheduleMotionListener listener
     */
    public void updateScheduleMotionEvent (OnUpdateScheduleMotionListener onUpdateScheduleMotionListener, String deviceID, ScheduleMotionEventDTO data) {
        if (getService() != null) {
            getService().updateScheduleMotionEvent(deviceID, ServiceGenerator.getAccessToken(), data)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onUpdateScheduleMotionListener));
        }
    }

    /**
     * PushResultDevices
     * @param data model
     * @param onPushResultInfoListener listener
     */
    public void pushResultInfo (ResultIperfDTO data, BaseNetworkResponseReceivedListener<Void> onPushResultInfoListener) {
        if(getService() != null) {
            getService().pushResultInfo(ServiceGenerator.getAccessToken(), data)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onPushResultInfoListener));
        }
    }

    /**
     * UpdateMelodyDuration
     * @param deviceId id device
     * @param melodyDuration melody Duration
     * @param onUpdateMelodyDurationListener listener
     */
    public void updateMelodyDuration (String deviceId, Integer melodyDuration, OnUpdateMelodyDurationListener onUpdateMelodyDurationListener) {
        // The endpoint is held in a local, so the null check and the call use the same instance.
        // melodyDuration is a boxed Integer and is passed on unchanged; a null is not caught here.
        DeviceEndpoint service = getService();
        if (service != null) {
            service.updateMelodyDuration(deviceId, melodyDuration, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onUpdateMelodyDurationListener));
        }
    }

    /**
     * UpdateRepeater
     * @param deviceId id device
     * @param repeaterMac mac of device
     * @param repeaterName name of device
     * @param onUpdateRepeaterListener listener
     */
    public void updateRepeater(String deviceId, String repeaterMac, String repeaterName, OnUpdateRepeaterListener onUpdateRepeaterListener) {
        DeviceEndpoint serviceWithoutSuffix = getServiceWithoutSuffix();
        if (serviceWithoutSuffix != null) {
            serviceWithoutSuffix.updateRepeater(deviceId, repeaterMac, repeaterName, ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<>(onUpdateRepeaterListener));
        }
    }

    /**
     * ActivateTial for set CloudTrial
     * @param deviceId id device
     * @param onActivateCloudTrialListener listener
     */
    public void activateCloudTrial(String deviceId, OnActivateCloudTrialListener onActivateCloudTrialListener) {
        if (getService() != null) {
            // The result goes through NetworkResponseCallBackHandler, matching
            // OnActivateCloudTrialListener, which extends BaseNetworkResponseReceivedListener.
            getService().activateTrial(deviceId, ServiceGenerator.getAccessToken())
                    .enqueue(new NetworkResponseCallBackHandler<>(onActivateCloudTrialListener));
        }
    }

    /**
     * UpdateShareDeviceNotification
     * @param onUpdateShareDeviceNotificationListener listener
     * @param deviceId id device
     * @param status active
     */
    public void updateShareDeviceNotification(OnUpdateShareDeviceNotificationListener onUpdateShareDeviceNotificationListener, String deviceId, boolean status) {
        if (getService() != null) {
            // The flag is sent as the string "true" or "false" from String.valueOf, not as a
            // boolean. The DTO is created only when the endpoint exists.
            UpdateShareDeviceNotificationDTO updateShareDeviceNotificationDTO = new UpdateShareDeviceNotificationDTO(String.valueOf(status));
            getService().updateShareDeviceNotification(deviceId, ServiceGenerator.getAccessToken(), updateShareDeviceNotificationDTO)
                    .enqueue(new ResponseWrapperCallBackHandler<>(onUpdateShareDeviceNotificationListener));
        }
    }

    /**
     * Each interface fixes the response type for its calls. This one extends
     * BaseNetworkResponseReceivedListener, the type activateCloudTrial hands to
     * NetworkResponseCallBackHandler.
     */
    public interface OnActivateCloudTrialListener extends BaseNetworkResponseReceivedListener<ActivateCloudTrialResponse>{
    }

    public interface OnGetDeviceConnectionPlanListener extends BaseResponseReceivedListener<DeviceConnectionPlanResponse>{
    }

    /**
     * The type argument is Void, so on success the listener gets no response content.
     */
    public interface OnUpdateConnectionPlanListener extends BaseResponseReceivedListener<Void>{
    }

    /**
     * Shared by getDeviceListForShareUser and getAllDeviceListForShareUser, which therefore
     * deliver the same List<ShareDevice> type.
     */
    public interface OnGetDeviceListForShareUserListener extends BaseResponseReceivedListener<List<ShareDevice>>{
    }

    public interface OnShareDevicesListener extends BaseResponseReceivedListener<Void>{
    }

    public interface OnLoadShareDeviceListener extends BaseResponseReceivedListener<Device>{
    }

    public interface OnLoadSharingDevicesListener extends BaseResponseReceivedListener<List<Device>>{
    }

    /**
     * Scanning a device QR code yields AddShareUserResponse, the same type as
     * OnAddShareUserListener.
     */
    public interface OnScanQRCcodeListener extends BaseResponseReceivedListener<AddShareUserResponse>{
    }

    public interface OnUpdateShareDeviceNotificationListener extends BaseResponseReceivedListener<Void>{
    }

    public interface OnUpdateDeviceNotificationListener extends BaseResponseReceivedListener<UpdateDeviceNotificationResponse>{
    }

    public interface OnGetScheduleMotionListener extends BaseResponseReceivedListener<ScheduleMotionEvent>{
    }

    /**
     * Same ScheduleMotionEvent type as OnGetScheduleMotionListener, so owned and shared schedules
     * can be handled by one implementation.
     */
    public interface OnGetScheduleMotionSharedDeviceListener extends BaseResponseReceivedListener<ScheduleMotionEvent>{
    }

    public interface OnUpdateScheduleMotionListener extends BaseResponseReceivedListener<Void>{
    }

    public interface OnUpdateScheduleMotionShareDeviceListener extends BaseResponseReceivedListener<Void>{
    }

    public interface OnCheckDeviceOtaListener extends BaseResponseReceivedListener<CheckDeviceOtaResponse> {

    }

    /**
     * Release notes arrive as a plain String. OnGetFirmwareReleaseNoteListener uses the same type.
     */
    public interface OnGetPuFirmwareReleaseNoteListener extends BaseResponseReceivedListener<String>{
    }

    public interface OnGetFirmwareReleaseNoteListener extends BaseResponseReceivedListener<String>{
    }

    public interface OnRemoveRepeaterListener extends BaseResponseReceivedListener<Void>{
    }

    public interface OnUpdateRepeaterListener extends BaseResponseReceivedListener<Void>{
    }

    public interface OnUpdateMelodyDurationListener extends BaseResponseReceivedListener<UpdateMelodyDurationResponse> {
    }

    /**
     * The network variant, paired with NetworkResponseCallBackHandler in getStatusShareEvent.
     */
    public interface OnGetStatusVerifyShareUserQrCodeListener extends BaseNetworkResponseReceivedListener<StatusVerifyShareUserByQrCodeResponse> {
    }

    public interface OnCancelVerifyShareUserQrCodeListener extends BaseResponseReceivedListener<Void>{
    }

    public interface OnAddVerifyShareUserQrCodeListener extends BaseResponseReceivedListener<VerifyShareUserByQrCodeResponse>{
    }

    public interface OnGetShareUserListListener extends BaseResponseReceivedListener<List<ShareUser>>{
    }

    /**
     * Receives the raw body of the downloaded file, not a parsed model.
     */
    public interface OnDownloadLogFileListener extends BaseResponseReceivedListener<ResponseBody>{
    }

    public interface OnCheckDeviceLogListener extends BaseResponseReceivedListener<List<CheckDeviceLogResponse>>{
    }

    public interface OnUpdateFirmwareListener extends BaseResponseReceivedListener<Void>{
    }

    public interface OnForceDownloadFirmwareListener extends BaseResponseReceivedListener<Void>{
    }

    public interface OnCheckPuFirmwareListener extends BaseResponseReceivedListener<CheckFirmwareResponse> {
    }

    public interface OnUpdateShareUserListListener extends BaseResponseReceivedListener<UpdateShareUserResponse>{
    }

    public interface OnGetSharingUserListListener extends BaseResponseReceivedListener<SharingUserResponses>{
    }

    public interface OnAddShareUserListener extends BaseResponseReceivedListener<AddShareUserResponse>{
    }

    public interface OnAddShareUserByQrCodeListener extends BaseResponseReceivedListener<AddShareUserByQrCodeResponse>{
    }

    /**
     * Removing a share user returns a list of ShareDeviceStatus entries rather than a single
     * result.
     */
    public interface OnRemoveShareUserListener extends BaseResponseReceivedListener<List<ShareDeviceStatus>> {
    }

    /**
     * Same List<ShareUserInfo> type as the all-devices listener below.
     */
    public interface OnGetListShareUserForDeviceListener extends BaseResponseReceivedListener<List<ShareUserInfo>>{
    }

    public interface OnGetListShareUserForAllDevicesListener  extends BaseResponseReceivedListener<List<ShareUserInfo>> {
    }

    public interface OnRemoveShareUserForDeviceListener  extends BaseResponseReceivedListener<RemoveShareUserDeviceResponse> {
    }

    public interface OnCheckForceFirmwareListener extends BaseResponseReceivedListener<CheckForceFirmwareResponse> {
    }

    public interface OnCheckFirmwareListener extends BaseResponseReceivedListener<CheckFirmwareResponse> {
    }

    /**
     * The extended status call yields the same DeviceStatus type as the plain one.
     */
    public interface OnCheckDeviceStatusExtListener extends BaseResponseReceivedListener<DeviceStatus> {
    }

    public interface OnCheckDeviceStatusListener extends BaseResponseReceivedListener<DeviceStatus> {
    }

    public interface OnGetDeviceListener extends BaseResponseReceivedListener<Device> {
    }

    /**
     * Removing an owned device delivers a raw ResponseBody, while removeShareDevice's listener
     * gets Void.
     */
    public interface OnRemoveDeviceListener extends BaseResponseReceivedListener<ResponseBody> {
    }

    public interface OnRemoveShareDeviceListener extends BaseResponseReceivedListener<Void>{
    }

    public interface OnUpdateDeviceListener extends BaseResponseReceivedListener<DeviceUpdate> {
    }

    public interface OnRequestDeviceLogListener extends BaseResponseReceivedListener<RequestDeviceLogResponse> {
    }
}
