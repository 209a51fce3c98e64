/*
 * Bridges the app's event bus and UserDeviceManager for device, sharing, firmware, schedule, log
 * and network-test requests. Each @Subscribe onEvent handler unpacks its request event, sometimes
 * into a DTO, and calls one manager method with a listener. That listener later turns the outcome
 * into a matching return or error event handed to post, or into a ShowFeedbackMessageEvent. Most
 * listeners are fields shared by every request of their kind, while the devices-info, iperf,
 * push-result, graph and log-download requests get a fresh listener per call. Log downloads also
 * save the body into the external cache directory before their result is posted.
 */
package com.galtaza.demo2.plugincontroller;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.AddShareUserByQrCodeEvent;
import com.galtaza.demo2.events.AddShareUserByQrCodeReturnEvent;
import com.galtaza.demo2.events.AddShareUserEvent;
import com.galtaza.demo2.events.AddShareUserReturnEvent;
import com.galtaza.demo2.events.AddVerifyShareUserQrCodeEvent;
import com.galtaza.demo2.events.AddVerifyShareUserQrCodeReturnEvent;
import com.galtaza.demo2.events.CancelVerifyShareUserQrCodeEvent;
import com.galtaza.demo2.events.CancelVerifyShareUserQrCodeReturnEvent;
import com.galtaza.demo2.events.CheckDeviceLogEvent;
import com.galtaza.demo2.events.CheckDeviceLogReturnEvent;
import com.galtaza.demo2.events.CheckDeviceOtaEvent;
import com.galtaza.demo2.events.CheckDeviceOtaReturnEvent;
import com.galtaza.demo2.events.DataGraphEvent;
import com.galtaza.demo2.events.DeviceDoActivateCloudEvent;
import com.galtaza.demo2.events.DeviceDoActivateCloudReturnEvent;
import com.galtaza.demo2.events.DeviceDoCheckFirmwareEvent;
import com.galtaza.demo2.events.DeviceDoCheckFirmwareReturnEvent;
import com.galtaza.demo2.events.DeviceDoCheckForceFirmwareEvent;
import com.galtaza.demo2.events.DeviceDoCheckForceFirmwareReturnEvent;
import com.galtaza.demo2.events.DeviceDoCheckPuFirmwareEvent;
import com.galtaza.demo2.events.DeviceDoCheckPuFirmwareReturnEvent;
import com.galtaza.demo2.events.DeviceDoCheckStatusEvent;
import com.galtaza.demo2.events.DeviceDoCheckStatusExtEvent;
import com.galtaza.demo2.events.DeviceDoCheckStatusExtReturnEvent;
import com.galtaza.demo2.events.DeviceDoCheckStatusReturnEvent;
import com.galtaza.demo2.events.DeviceDoForceDownloadFirmwareEvent;
import com.galtaza.demo2.events.DeviceDoForceDownloadFirmwareReturnEvent;
import com.galtaza.demo2.events.DeviceDoForceUpgradeFirmwareEvent;
import com.galtaza.demo2.events.DeviceDoForceUpgradeFirmwareReturnEvent;
import com.galtaza.demo2.events.DeviceDoLoadConnectionPlanEvent;
import com.galtaza.demo2.events.DeviceDoLoadConnectionPlanReturnEvent;
import com.galtaza.demo2.events.DeviceDoLoadEvent;
import com.galtaza.demo2.events.DeviceDoLoadFailEvent;
import com.galtaza.demo2.events.DeviceDoLoadReturnEvent;
import com.galtaza.demo2.events.DeviceDoLoadShareUsersForAllDevicesEvent;
import com.galtaza.demo2.events.DeviceDoLoadShareUsersForAllDevicesReturnEvent;
import com.galtaza.demo2.events.DeviceDoLoadShareUsersForDeviceEvent;
import com.galtaza.demo2.events.DeviceDoLoadShareUsersForDeviceReturnEvent;
import com.galtaza.demo2.events.DeviceDoRemoveEvent;
import com.galtaza.demo2.events.DeviceDoRemoveReturnEvent;
import com.galtaza.demo2.events.DeviceDoRequestLogEvent;
import com.galtaza.demo2.events.DeviceDoRequestLogReturnEvent;
import com.galtaza.demo2.events.DeviceDoUpdateConnectionPlanEvent;
import com.galtaza.demo2.events.DeviceDoUpdateConnectionPlanReturnEvent;
import com.galtaza.demo2.events.DeviceDoUpdateEvent;
import com.galtaza.demo2.events.DeviceDoUpdateReturnEvent;
import com.galtaza.demo2.events.DeviceListDoLoadEvent;
import com.galtaza.demo2.events.DeviceScheduleDoLoadEvent;
import com.galtaza.demo2.events.DeviceScheduleDoLoadReturnEvent;
import com.galtaza.demo2.events.DeviceScheduleDoLoadReturnFailedEvent;
import com.galtaza.demo2.events.DeviceScheduleUpdateEvent;
import com.galtaza.demo2.events.DeviceScheduleUpdateFailReturnEvent;
import com.galtaza.demo2.events.DeviceScheduleUpdateReturnEvent;
import com.galtaza.demo2.events.DeviceSetupDoLoadEvent;
import com.galtaza.demo2.events.DeviceUpgradeDoLoadEvent;
import com.galtaza.demo2.events.DeviceUpgradeDoLoadReturnEvent;
import com.galtaza.demo2.events.DevicesInfoDoLoadEvent;
import com.galtaza.demo2.events.DownloadLogFileEvent;
import com.galtaza.demo2.events.DownloadLogFileReturnEvent;
import com.galtaza.demo2.events.GetFirmwareReleaseNoteEvent;
import com.galtaza.demo2.events.GetFirmwareReleaseNoteReturnEvent;
import com.galtaza.demo2.events.GetInfoIperfEvent;
import com.galtaza.demo2.events.GetPuFirmwareReleaseNoteEvent;
import com.galtaza.demo2.events.GetPuFirmwareReleaseNoteReturnEvent;
import com.galtaza.demo2.events.GetStatusShareEvent;
import com.galtaza.demo2.events.GetStatusVerifyShareByQrCodeReturnEvent;
import com.galtaza.demo2.events.InfoCheckIperfEvent;
import com.galtaza.demo2.events.LoadDeviceListForShareUserEvent;
import com.galtaza.demo2.events.LoadDeviceListForShareUserReturnEvent;
import com.galtaza.demo2.events.LoadShareUserListEvent;
import com.galtaza.demo2.events.LoadShareUserListReturnEvent;
import com.galtaza.demo2.events.LoadSharingUserListEvent;
import com.galtaza.demo2.events.LoadSharingUserListReturnEvent;
import com.galtaza.demo2.events.RemoveRepeaterEvent;
import com.galtaza.demo2.events.RemoveRepeaterReturnEvent;
import com.galtaza.demo2.events.RemoveShareUserDeviceEvent;
import com.galtaza.demo2.events.RemoveShareUserDeviceReturnEvent;
import com.galtaza.demo2.events.RemoveShareUserEvent;
import com.galtaza.demo2.events.RemoveShareUserReturnEvent;
import com.galtaza.demo2.events.ScanQRCodeEvent;
import com.galtaza.demo2.events.ScanQRCodeReturnEvent;
import com.galtaza.demo2.events.ShareDeviceDoLoadEvent;
import com.galtaza.demo2.events.ShareDeviceDoLoadReturnEvent;
import com.galtaza.demo2.events.ShareDeviceDoRemoveEvent;
import com.galtaza.demo2.events.ShareDeviceEvent;
import com.galtaza.demo2.events.ShareDeviceReturnEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleDoLoadEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleDoLoadReturnEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleDoLoadReturnFailedEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleUpdateEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleUpdateFailReturnEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleUpdateReturnEvent;
import com.galtaza.demo2.events.SharingDeviceListDoReturnEvent;
import com.galtaza.demo2.events.SharingDevicesLoadEvent;
import com.galtaza.demo2.events.UpdateDeviceNotificationEvent;
import com.galtaza.demo2.events.UpdateDeviceNotificationReturnEvent;
import com.galtaza.demo2.events.UpdateMelodyDurationEvent;
import com.galtaza.demo2.events.UpdateMelodyDurationReturnEvent;
import com.galtaza.demo2.events.UpdateRepeaterEvent;
import com.galtaza.demo2.events.UpdateRepeaterReturnEvent;
import com.galtaza.demo2.events.UpdateShareDeviceNotificationEvent;
import com.galtaza.demo2.events.UpdateShareDeviceNotificationReturnEvent;
import com.galtaza.demo2.events.UpdateShareUserEvent;
import com.galtaza.demo2.events.UpdateShareUserReturnEvent;
import com.galtaza.demo2.events.error.DeviceDoCheckStatusEventError;
import com.galtaza.demo2.events.error.DeviceSetupDoLoadEventError;
import com.galtaza.demo2.events.error.DeviceUpgradeDoLoadEventError;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.exception.RequestException;
import com.galtaza.demo2.manager.UserDeviceManager;
import com.galtaza.demo2.manager.UserDeviceManager.OnActivateCloudTrialListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnAddShareUserByQrCodeListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnAddShareUserListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnAddVerifyShareUserQrCodeListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnCancelVerifyShareUserQrCodeListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnCheckDeviceLogListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnCheckDeviceOtaListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnCheckDeviceStatusExtListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnCheckDeviceStatusListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnCheckFirmwareListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnCheckForceFirmwareListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnCheckPuFirmwareListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnDownloadLogFileListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnForceDownloadFirmwareListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnGetDeviceConnectionPlanListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnGetDeviceListForShareUserListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnGetDeviceListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnGetFirmwareReleaseNoteListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnGetListShareUserForAllDevicesListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnGetListShareUserForDeviceListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnGetPuFirmwareReleaseNoteListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnGetScheduleMotionListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnGetScheduleMotionSharedDeviceListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnGetShareUserListListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnGetSharingUserListListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnGetStatusVerifyShareUserQrCodeListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnLoadShareDeviceListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnLoadSharingDevicesListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnRemoveDeviceListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnRemoveRepeaterListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnRemoveShareDeviceListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnRemoveShareUserForDeviceListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnRemoveShareUserListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnRequestDeviceLogListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnScanQRCcodeListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnShareDevicesListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnUpdateConnectionPlanListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnUpdateDeviceListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnUpdateDeviceNotificationListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnUpdateFirmwareListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnUpdateMelodyDurationListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnUpdateRepeaterListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnUpdateScheduleMotionListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnUpdateScheduleMotionShareDeviceListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnUpdateShareDeviceNotificationListener;
import com.galtaza.demo2.manager.UserDeviceManager.OnUpdateShareUserListListener;
import com.galtaza.demo2.models.AddShareUserDTO;
import com.galtaza.demo2.models.AddShareUserQRCodeDTO;
import com.galtaza.demo2.models.CheckForceFirmwareDTO;
import com.galtaza.demo2.models.GetFirmwareReleaseNoteDTO;
import com.galtaza.demo2.models.ResultIperfDTO;
import com.galtaza.demo2.models.UpdateDeviceNotificationDTO;
import com.galtaza.demo2.models.UpdateShareUserListDTO;
import com.galtaza.demo2.models.VerifiShareUserDeviceDTO;
import com.galtaza.demo2.models.responses.ActivateCloudTrialResponse;
import com.galtaza.demo2.models.responses.AddShareUserByQrCodeResponse;
import com.galtaza.demo2.models.responses.AddShareUserResponse;
import com.galtaza.demo2.models.responses.CheckDeviceOtaResponse;
import com.galtaza.demo2.models.responses.CheckFirmwareResponse;
import com.galtaza.demo2.models.responses.CheckForceFirmwareResponse;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.DeviceConnectionPlanResponse;
import com.galtaza.demo2.models.responses.DeviceStatus;
import com.galtaza.demo2.models.responses.DeviceUpdate;
import com.galtaza.demo2.models.responses.RemoveShareUserDeviceResponse;
import com.galtaza.demo2.models.responses.RequestDeviceLogResponse;
import com.galtaza.demo2.models.responses.ScheduleMotionEvent;
import com.galtaza.demo2.models.responses.SharingUserResponses;
import com.galtaza.demo2.models.responses.StatusVerifyShareUserByQrCodeResponse;
import com.galtaza.demo2.models.responses.UpdateDeviceNotificationResponse;
import com.galtaza.demo2.models.responses.UpdateMelodyDurationResponse;
import com.galtaza.demo2.models.responses.UpdateShareUserResponse;
import com.galtaza.demo2.models.responses.VerifyShareUserByQrCodeResponse;
import com.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

/**
 * The base class supplies post, getInvalidTokenHandler and the inner BaseNetworkListener that the
 * package's listener classes bind to through this instance.
 */
public class UserDevicePluginController extends BaseNetworkPluginController {
    /**
     * One DeviceListListener serves every device-list load. It is built in a field initializer,
     * which runs only after the superclass constructor has finished, so passing this gives it a
     * fully formed enclosing instance.
     */
    BaseNetworkListener deviceListListener = new DeviceListListener(this);
    /**
     * Plain device load: success posts DeviceDoLoadReturnEvent and failure posts
     * DeviceDoLoadFailEvent with the Throwable, so subscribers get an event on either outcome.
     */
    OnGetDeviceListener deviceLoadListener = new OnGetDeviceListener() {
        @Override
        public void onSuccess(Device response){
            post(new DeviceDoLoadReturnEvent(response));
        }

        @Override
        public void onFailure(Throwable e){
            post(new DeviceDoLoadFailEvent(e));
        }
    };
    /**
     * On failure only a feedback message built from the Throwable's message is posted. No
     * DeviceDoLoadShareUsersForAllDevicesReturnEvent follows, so a screen waiting for that event
     * receives nothing.
     */
    OnGetListShareUserForAllDevicesListener shareUsersForAllDevicesListener = new OnGetListShareUserForAllDevicesListener() {
        @Override
        public void onSuccess(List response) {
            post(new DeviceDoLoadShareUsersForAllDevicesReturnEvent(response));
        }

        @Override
        public void onFailure(Throwable throwable) {
            showFeedbackError(throwable);
        }
    };

    /**
     * Unlike the all-devices variant, failure both shows feedback and posts the return event with
     * a null list and the Throwable. Each event therefore has exactly one non-null slot.
     */
    OnGetListShareUserForDeviceListener shareUsersForDeviceListener  = new OnGetListShareUserForDeviceListener() {
        @Override
        public void onSuccess(List response) {
            post(new DeviceDoLoadShareUsersForDeviceReturnEvent(response, null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            showFeedbackError(throwable);
            post(new DeviceDoLoadShareUsersForDeviceReturnEvent(null, throwable));
        }
    };

    /**
     * The return event holds an error text: null on success, or the Throwable's message on
     * failure.
     */
    OnRemoveShareUserForDeviceListener removeShareUserDeviceListener = new OnRemoveShareUserForDeviceListener() {
        @Override
        public void onSuccess(RemoveShareUserDeviceResponse response) {
            post(new RemoveShareUserDeviceReturnEvent(null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new RemoveShareUserDeviceReturnEvent(throwable.getMessage()));
        }
    };

    /**
     * Owned and shared removals both post the same argument-less DeviceDoRemoveReturnEvent on
     * success, so the event alone does not say which kind was removed. On failure only feedback is
     * shown and no return event is posted.
     */
    OnRemoveDeviceListener removeDeviceListener = new OnRemoveDeviceListener() {
        @Override
        public void onSuccess(ResponseBody response) {
            post(new DeviceDoRemoveReturnEvent());
        }

        @Override
        public void onFailure(Throwable throwable) {
            showFeedbackError(throwable);
        }
    };

    /**
     * Shared-device removal replies with Void, and its failure path also posts nothing but the
     * feedback message.
     */
    OnRemoveShareDeviceListener removeShareDeviceListener = new OnRemoveShareDeviceListener() {
        @Override
        public void onSuccess(Void response) {
            post(new DeviceDoRemoveReturnEvent());
        }

        @Override
        public void onFailure(Throwable throwable) {
            showFeedbackError(throwable);
        }
    };

    /**
     * Both status listeners send failures through handleCheckStatusError. Plain and extended
     * checks therefore report errors with the same DeviceDoCheckStatusEventError, which keeps only
     * the message text.
     */
    OnCheckDeviceStatusListener checkDeviceStatusListener = new OnCheckDeviceStatusListener() {
        @Override
        public void onSuccess(DeviceStatus response) {
            post(new DeviceDoCheckStatusReturnEvent(response));
        }

        @Override
        public void onFailure(Throwable e) {
            handleCheckStatusError(e);
        }
    };
    /**
     * Differs from the plain check only in the success event posted; the response type is the same
     * DeviceStatus.
     */
    OnCheckDeviceStatusExtListener checkDeviceStatusExtListener = new OnCheckDeviceStatusExtListener() {
        @Override
        public void onSuccess(DeviceStatus response) {
            post(new DeviceDoCheckStatusExtReturnEvent(response));
        }

        @Override
        public void onFailure(Throwable throwable) {
            handleCheckStatusError(throwable);
        }
    };

    /**
     * Setup loads share DeviceDoLoadReturnEvent with deviceLoadListener on success. Only the
     * failure path differs: it posts DeviceSetupDoLoadEventError with the whole Throwable.
     */
    OnGetDeviceListener setupDeviceLoadListener = new OnGetDeviceListener() {
        @Override
        public void onSuccess(Device response) {
            post(new DeviceDoLoadReturnEvent(response));
        }

        @Override
        public void onFailure(Throwable throwable) {
            handleSetupLoadError(throwable);
        }
    };

    /**
     * Upgrade loads post their own success event and, on failure, an error event that carries only
     * the Throwable's message.
     */
    OnGetDeviceListener upgradeDeviceLoadListener = new OnGetDeviceListener() {
        @Override
        public void onSuccess(Device response) {
            post(new DeviceUpgradeDoLoadReturnEvent(response));
        }

        @Override
        public void onFailure(Throwable throwable) {
            handleUpgradeLoadError(throwable);
        }
    };

    /**
     * DeviceDoUpdateReturnEvent is built from either the DeviceUpdate or the Throwable, using
     * whichever constructor matches the argument.
     */
    OnUpdateDeviceListener updateDeviceListener = new OnUpdateDeviceListener() {
        @Override
        public void onSuccess(DeviceUpdate response) {
            post(new DeviceDoUpdateReturnEvent(response));
        }

        @Override
        public void onFailure(Throwable e) {
            post(new DeviceDoUpdateReturnEvent(e));
        }
    };

    /**
     * A failed log check is reported as a CheckDeviceLogReturnEvent with a null list, the same
     * event type used for success, so null marks the failure.
     */
    OnCheckDeviceLogListener checkDeviceLogListener = new OnCheckDeviceLogListener() {
        @Override
        public void onSuccess(List response) {
            post(new CheckDeviceLogReturnEvent(response));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new CheckDeviceLogReturnEvent(null));
        }
    };

    /**
     * URL of the most recently requested log download, read by downloadLogFileListener.onSuccess
     * to name the saved file. It is a single field, so a second download started before the first
     * completes overwrites it.
     */
    private String currentDownloadUrl;
    /**
     * The onSuccess here depends on currentDownloadUrl. The DownloadLogFileEvent handler passes
     * its own listener and reuses only this one's onFailure, which shows the error as feedback.
     */
    OnDownloadLogFileListener downloadLogFileListener = new OnDownloadLogFileListener() {
        @Override
        public void onSuccess(ResponseBody response) {
            saveLogFile(currentDownloadUrl, response);
        }

        @Override
        public void onFailure(Throwable e) {
            showFeedbackError(e);
        }
    };

    /**
     * The request-log event carries the response and the Throwable in two slots, and exactly one
     * of them is non-null.
     */
    OnRequestDeviceLogListener requestDeviceLogListener = new OnRequestDeviceLogListener() {
        @Override
        public void onSuccess(RequestDeviceLogResponse response) {
            post(new DeviceDoRequestLogReturnEvent(response, null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new DeviceDoRequestLogReturnEvent(null, throwable));
        }
    };

    /**
     * Failure shows feedback and also posts the return event with a null response, so subscribers
     * must treat null as a failed check.
     */
    OnCheckFirmwareListener checkFirmwareListener = new OnCheckFirmwareListener() {
        @Override
        public void onSuccess(CheckFirmwareResponse response) {

            post(new DeviceDoCheckFirmwareReturnEvent(response));

        }

        @Override
        public void onFailure(Throwable throwable) {
            showFeedbackError(throwable);
            post(new DeviceDoCheckFirmwareReturnEvent(null));
        }
    };

    /**
     * Success posts the event with a null Throwable. On failure the feedback text is the fixed
     * firmware_request_failed string resource rather than the Throwable's message, while the event
     * still carries the original Throwable.
     */
    OnForceDownloadFirmwareListener forceDownloadFirmwareListener = new OnForceDownloadFirmwareListener() {
        @Override
        public void onSuccess(Void response) {
            post(new DeviceDoForceDownloadFirmwareReturnEvent(null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            showFeedbackError(new Throwable(AndroidApplication.getStringResource(R.string.firmware_request_failed)));
            post(new DeviceDoForceDownloadFirmwareReturnEvent(throwable));
        }
    };

    /**
     * Follows the forced-download pattern: fixed resource text for the feedback, and the original
     * Throwable in DeviceDoForceUpgradeFirmwareReturnEvent.
     */
    OnUpdateFirmwareListener updateFirmwareListener = new OnUpdateFirmwareListener() {
        @Override
        public void onSuccess(Void response) {
            post(new DeviceDoForceUpgradeFirmwareReturnEvent(null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            showFeedbackError(new Throwable(AndroidApplication.getStringResource(R.string.firmware_request_failed)));
            post(new DeviceDoForceUpgradeFirmwareReturnEvent(throwable));
        }
    };

    /**
     * A null list in SharingDeviceListDoReturnEvent marks failure; the Throwable itself is not
     * passed on.
     */
    OnLoadSharingDevicesListener loadSharingDevicesListener = new OnLoadSharingDevicesListener() {
        @Override
        public void onSuccess(List response) {
            post(new SharingDeviceListDoReturnEvent(response));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new SharingDeviceListDoReturnEvent(null));

        }
    };

    /**
     * Success posts an empty ShareDeviceReturnEvent; failure posts only the feedback message.
     */
    OnShareDevicesListener shareDevicesListener = new OnShareDevicesListener() {
        @Override
        public void onSuccess(Void response) {
            post(new ShareDeviceReturnEvent());
        }

        @Override
        public void onFailure(Throwable throwable) {
            showFeedbackError(throwable);
        }
    };

    /**
     * On success the event takes the share-device statuses from the AddShareUserResponse, so the
     * response must be non-null. On failure the Throwable goes in the second slot.
     */
    OnScanQRCcodeListener scanQRCodeListener = new OnScanQRCcodeListener() {
        @Override
        public void onSuccess(AddShareUserResponse response) {
            post(new ScanQRCodeReturnEvent(response.getShareDeviceStatuses(), null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new ScanQRCodeReturnEvent(null, throwable));
        }
    };

    /**
     * A null Throwable in the return event means the notification change succeeded.
     */
    OnUpdateShareDeviceNotificationListener updateShareDeviceNotificationListener = new OnUpdateShareDeviceNotificationListener() {
        @Override
        public void onSuccess(Void response) {
            post(new UpdateShareDeviceNotificationReturnEvent(null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new UpdateShareDeviceNotificationReturnEvent(throwable));
        }
    };

    /**
     * Success forwards only the per-device statuses from the response. Failure sends null statuses
     * together with the Throwable.
     */
    OnUpdateDeviceNotificationListener updateDeviceNotificationListener = new OnUpdateDeviceNotificationListener() {
        @Override
        public void onSuccess(UpdateDeviceNotificationResponse response) {
            post(new UpdateDeviceNotificationReturnEvent(response.getDeviceStatuses(),
                    null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new UpdateDeviceNotificationReturnEvent(null, throwable));
        }
    };

    /**
     * Schedule load reports success and failure with two different event classes rather than one
     * event with an optional error.
     */
    OnGetScheduleMotionListener getScheduleMotionListener = new OnGetScheduleMotionListener() {
        @Override
        public void onSuccess(ScheduleMotionEvent schedule) {
            post(new DeviceScheduleDoLoadReturnEvent(schedule));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new DeviceScheduleDoLoadReturnFailedEvent(throwable));
        }
    };

    /**
     * The schedule update success event has no payload; failure posts the separate fail event with
     * the Throwable.
     */
    OnUpdateScheduleMotionListener updateScheduleMotionListener = new OnUpdateScheduleMotionListener() {
        @Override
        public void onSuccess(Void response) {
            post(new DeviceScheduleUpdateReturnEvent());
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new DeviceScheduleUpdateFailReturnEvent(throwable));
        }
    };

    /**
     * Uses the same success/failure split as the owned-device schedule listeners, but with the
     * SharedDevice event classes.
     */
    OnGetScheduleMotionSharedDeviceListener getScheduleMotionSharedDeviceListener = new OnGetScheduleMotionSharedDeviceListener() {
        @Override
        public void onSuccess(ScheduleMotionEvent schedule) {
            post(new SharedDeviceScheduleDoLoadReturnEvent(schedule));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new SharedDeviceScheduleDoLoadReturnFailedEvent(throwable));
        }
    };

    OnUpdateScheduleMotionShareDeviceListener updateScheduleMotionShareDeviceListener = new OnUpdateScheduleMotionShareDeviceListener() {

        @Override
        public void onSuccess(Void response) {
            post(new SharedDeviceScheduleUpdateReturnEvent());
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new SharedDeviceScheduleUpdateFailReturnEvent(throwable));
        }
    };

    /**
     * Posts a response-or-Throwable pair. No feedback message is shown on failure, unlike the
     * plain firmware check.
     */
    private OnCheckForceFirmwareListener checkForceFirmwareListener = new OnCheckForceFirmwareListener() {

        @Override
        public void onSuccess(CheckForceFirmwareResponse response) {
            post(new DeviceDoCheckForceFirmwareReturnEvent(response, null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new DeviceDoCheckForceFirmwareReturnEvent(null, throwable));
        }
    };

    /**
     * Mirrors checkFirmwareListener for the Pu variant: failure shows feedback and posts a null
     * response.
     */
    OnCheckPuFirmwareListener checkPuFirmwareListener = new OnCheckPuFirmwareListener() {
        @Override
        public void onSuccess(CheckFirmwareResponse response) {

            post(new DeviceDoCheckPuFirmwareReturnEvent(response));

        }

        @Override
        public void onFailure(Throwable throwable) {
            showFeedbackError(throwable);
            post(new DeviceDoCheckPuFirmwareReturnEvent(null));
        }
    };

    /**
     * The slot order here is Throwable first and device second, the reverse of most paired events
     * in this class.
     */
    OnLoadShareDeviceListener loadShareDeviceListener = new OnLoadShareDeviceListener() {
        @Override
        public void onSuccess(Device device) {
            post(new ShareDeviceDoLoadReturnEvent(null, device));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new ShareDeviceDoLoadReturnEvent(throwable, null));
        }
    };

    /**
     * The network and server hooks are overridden as well. All three error routes post the same
     * event with -1 as the status and a null message, instead of falling to any default handling
     * in the listener type.
     */
    OnGetStatusVerifyShareUserQrCodeListener getStatusVerifyShareUserQrCodeListener = new OnGetStatusVerifyShareUserQrCodeListener() {
        @Override
        public void onSuccess(StatusVerifyShareUserByQrCodeResponse response) {
            post(new GetStatusVerifyShareByQrCodeReturnEvent(null, response.getStatusShare(), response.getMessage()));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new GetStatusVerifyShareByQrCodeReturnEvent(throwable, -1, null));
        }

        @Override
        public void onNetworkError(Throwable e) {
            post(new GetStatusVerifyShareByQrCodeReturnEvent(e, -1, null));
        }

        @Override
        public void onServerError(Throwable e) {
            post(new GetStatusVerifyShareByQrCodeReturnEvent(e, -1, null));
        }

    };

    /**
     * The share-user list is forwarded whole on success; failure gives a null list with the
     * Throwable.
     */
    OnGetShareUserListListener getShareUserListListener = new OnGetShareUserListListener() {
        @Override
        public void onSuccess(List response) {
            post(new LoadShareUserListReturnEvent(response, null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new LoadShareUserListReturnEvent(null, throwable));
        }
    };

    /**
     * Only getSharingUsers() of the response is forwarded, so the response must be non-null on
     * success.
     */
    OnGetSharingUserListListener getSharingUserListListener = new OnGetSharingUserListListener() {
        @Override
        public void onSuccess(SharingUserResponses response) {
            post(new LoadSharingUserListReturnEvent(response.getSharingUsers(), null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new LoadSharingUserListReturnEvent(null, throwable));
        }
    };

    /**
     * Forwards only the share-device statuses from the update response.
     */
    OnUpdateShareUserListListener updateShareUserListListener = new OnUpdateShareUserListListener() {
        @Override
        public void onSuccess(UpdateShareUserResponse response) {
            post(new UpdateShareUserReturnEvent(response.getShareDeviceStatuses(), null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new UpdateShareUserReturnEvent(null, throwable));
        }
    };

    OnAddShareUserListener addShareUserListener = new OnAddShareUserListener() {
        @Override
        public void onSuccess(AddShareUserResponse response) {
            post(new AddShareUserReturnEvent(response.getShareDeviceStatuses(), null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new AddShareUserReturnEvent(null, throwable));
        }
    };

    /**
     * Success passes the share token and its expiry message; failure fills only the third slot.
     */
    OnAddShareUserByQrCodeListener addShareUserByQrCodeListener = new OnAddShareUserByQrCodeListener() {
        @Override
        public void onSuccess(AddShareUserByQrCodeResponse response) {
            post(new AddShareUserByQrCodeReturnEvent(response.getShareToken(), response.getShareTokenExpiredMsg(), null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new AddShareUserByQrCodeReturnEvent(null, null, throwable));
        }
    };

    /**
     * Verification success forwards the share-device statuses from the response; failure leaves
     * them null.
     */
    OnAddVerifyShareUserQrCodeListener addVerifyShareUserQrCodeListener = new OnAddVerifyShareUserQrCodeListener() {
        @Override
        public void onSuccess(VerifyShareUserByQrCodeResponse response) {
            post(new AddVerifyShareUserQrCodeReturnEvent(response.getShareDeviceStatuses(), null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new AddVerifyShareUserQrCodeReturnEvent(null, throwable));
        }
    };

    OnCancelVerifyShareUserQrCodeListener cancelVerifyShareUserQrCodeListener = new OnCancelVerifyShareUserQrCodeListener() {
        @Override
        public void onSuccess(Void response) {
            post(new CancelVerifyShareUserQrCodeReturnEvent(null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new CancelVerifyShareUserQrCodeReturnEvent(throwable));
        }
    };

    /**
     * The list returned on success is dropped; the event carries only a null Throwable to signal
     * success.
     */
    OnRemoveShareUserListener removeShareUserListener = new OnRemoveShareUserListener() {
        @Override
        public void onSuccess(List response) {
            post(new RemoveShareUserReturnEvent(null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new RemoveShareUserReturnEvent(throwable));
        }
    };

    /**
     * Devices for one share user come back as a list-or-Throwable pair.
     */
    OnGetDeviceListForShareUserListener getDeviceListForShareUserListener = new OnGetDeviceListForShareUserListener() {
        @Override
        public void onSuccess(List response) {
            post(new LoadDeviceListForShareUserReturnEvent(response, null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new LoadDeviceListForShareUserReturnEvent(null, throwable));
        }
    };

    /**
     * isNetworkError is true for any failure that is not a RequestException, and the network and
     * server hooks always pass true. Only a RequestException arriving through onFailure is flagged
     * false. For example, an IOException in onFailure gives true, while a RequestException gives
     * false.
     */
    OnActivateCloudTrialListener activateCloudTrialListener = new OnActivateCloudTrialListener() {
        @Override
        public void onSuccess(ActivateCloudTrialResponse response) {
            post(new DeviceDoActivateCloudReturnEvent(response.getWebSubUrl(), response.getMessage()));
        }

        @Override
        public void onFailure(Throwable throwable) {
            boolean isNetworkError = !(throwable instanceof RequestException);
            post(new DeviceDoActivateCloudReturnEvent(throwable, isNetworkError));
        }

        @Override
        public void onNetworkError(Throwable e) {
            post(new DeviceDoActivateCloudReturnEvent(e, true));
        }

        @Override
        public void onServerError(Throwable e) {
            post(new DeviceDoActivateCloudReturnEvent(e, true));
        }
    };

    /**
     * This and the repeater listeners below report Void results as a return event whose null
     * Throwable means success.
     */
    OnUpdateConnectionPlanListener updateConnectionPlanListener = new OnUpdateConnectionPlanListener() {
        @Override
        public void onSuccess(Void response) {
            post(new DeviceDoUpdateConnectionPlanReturnEvent(null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new DeviceDoUpdateConnectionPlanReturnEvent(throwable));
        }
    };

    /**
     * The connection-plan response is forwarded whole, unlike the share-user listeners that
     * forward a single field.
     */
    OnGetDeviceConnectionPlanListener getDeviceConnectionPlanListener = new OnGetDeviceConnectionPlanListener() {
        @Override
        public void onSuccess(DeviceConnectionPlanResponse response) {
            post(new DeviceDoLoadConnectionPlanReturnEvent(response, null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new DeviceDoLoadConnectionPlanReturnEvent(null, throwable));
        }
    };

    /**
     * The melody-duration response body is not forwarded; only success or the Throwable reaches
     * subscribers.
     */
    OnUpdateMelodyDurationListener updateMelodyDurationListener = new OnUpdateMelodyDurationListener() {
        @Override
        public void onSuccess(UpdateMelodyDurationResponse response) {
            post(new UpdateMelodyDurationReturnEvent(null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new UpdateMelodyDurationReturnEvent(throwable));
        }
    };

    OnUpdateRepeaterListener updateRepeaterListener = new OnUpdateRepeaterListener() {
        @Override
        public void onSuccess(Void response) {
            post(new UpdateRepeaterReturnEvent(null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new UpdateRepeaterReturnEvent(throwable));
        }
    };

    OnRemoveRepeaterListener removeRepeaterListener = new OnRemoveRepeaterListener() {
        @Override
        public void onSuccess(Void response) {
            post(new RemoveRepeaterReturnEvent(null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new RemoveRepeaterReturnEvent(throwable));
        }
    };

    /**
     * The OTA check result is posted as a response-or-Throwable pair, with no feedback message on
     * failure.
     */
    OnCheckDeviceOtaListener checkDeviceOtaListener = new OnCheckDeviceOtaListener() {

        @Override
        public void onSuccess(CheckDeviceOtaResponse response) {
            post(new CheckDeviceOtaReturnEvent(response, null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new CheckDeviceOtaReturnEvent(null, throwable));
        }
    };

    /**
     * The release note arrives as a String and is forwarded unchanged, with a null Throwable on
     * success.
     */
    private OnGetFirmwareReleaseNoteListener getFirmwareReleaseNoteListener = new OnGetFirmwareReleaseNoteListener() {
        @Override
        public void onSuccess(String response) {
            post(new GetFirmwareReleaseNoteReturnEvent(response, null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new GetFirmwareReleaseNoteReturnEvent(null, throwable));
        }
    };

    /**
     * Same shape as the release-note listener above, but with the Pu event class.
     */
    private OnGetPuFirmwareReleaseNoteListener getPuFirmwareReleaseNoteListener = new OnGetPuFirmwareReleaseNoteListener() {
        @Override
        public void onSuccess(String response) {
            post(new GetPuFirmwareReleaseNoteReturnEvent(response, null));
        }

        @Override
        public void onFailure(Throwable throwable) {
            post(new GetPuFirmwareReleaseNoteReturnEvent(null, throwable));
        }
    };

    /**
     * Set once in the constructor and used by every handler to start its request.
     */
    private UserDeviceManager userDeviceManager;

    /**
     * Hands the base class's invalid-token handler to the manager. The field initializers above
     * have already run when this body executes, so every listener field exists before any handler
     * can use it.
     */
    public UserDevicePluginController() {
        userDeviceManager = new UserDeviceManager(getInvalidTokenHandler());
    }

    /**
     * Wraps the Throwable's message in a ShowFeedbackMessageEvent. A Throwable with no message
     * produces an event with null text.
     */
    private void showFeedbackError(Throwable throwable) {
        boolean isRequestException = throwable instanceof  RequestException;
        post(new ShowFeedbackMessageEvent(throwable.getMessage()));
    }

    /**
     * Saves a downloaded log body in the external cache dir, under the name taken from url.
     */
    private void saveLogFile(String url, ResponseBody response) {
        // Takes the text after the first '?', keeps the first '&'-separated parameter and returns
        // its value after '='. Example: 'logs/get?file=cam.log&t=5' gives 'cam.log', while a value
        // such as 'a=b=c' gives only 'b'. A URL with no '?', or a first parameter with no '=',
        // throws ArrayIndexOutOfBoundsException here, before the try, so the exception reaches the
        // caller instead of the feedback path.
        String fileName = url.split("\\?")[1].split("&")[0].split("=")[1];

        // getExternalCacheDir can return null when shared storage is unavailable. new File(null,
        // name) then gives a relative path, and isInsideDirectory compares it against the working
        // directory.
        File cacheDir = AppApplication.getAppContext().getExternalCacheDir();
        File destinationFile = new File(cacheDir, fileName);
        try {
            // Rejects names that resolve outside the cache dir, such as '../x.log'. The
            // IOException is caught below and shown as feedback, and no return event is posted.
            if (!isInsideDirectory(cacheDir, destinationFile)) {
                throw new IOException("Invalid log file name: " + fileName);
            }
            // Copies the whole body stream into the file. The return event is posted only after
            // the copy returns without throwing, with the absolute path and the bare file name.
            FileUtils.copyInputStreamToFile(response.byteStream(), destinationFile);
            post(new DownloadLogFileReturnEvent(destinationFile.getAbsolutePath().toString(), fileName));
        } catch(Exception e) {
            e.printStackTrace();
            // Any failure, including a failed copy or canonical-path lookup, prints the trace and
            // shows feedback. new Throwable(e) takes the cause's toString as its message, for
            // example 'java.io.IOException: Invalid log file name: ../x.log'.
            showFeedbackError(new Throwable(e));
        }
    }

    /**
     * Compares canonical paths, which resolve '..' segments, and requires the file path to start
     * with the base plus a separator. Example: with base /c/cache, the file /c/cache2/a does not
     * start with '/c/cache/', so the result is false. A name of '.' resolves to the base itself
     * and is rejected too, because it lacks the trailing separator.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        // A null baseDir falls back to new File(""), whose canonical path is the current working
        // directory.
        String basePath = (baseDir != null ? baseDir : new File("")).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator is appended only when the base does not already end with one, so a root
        // base such as '/' is not doubled.
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Only the message reaches DeviceDoCheckStatusEventError; the Throwable itself is dropped.
     */
    private void handleCheckStatusError(Throwable throwable){
        post(new DeviceDoCheckStatusEventError(throwable.getMessage()));
    }

    /**
     * Unlike the status and upgrade handlers, the setup error keeps the whole Throwable.
     */
    private void handleSetupLoadError(Throwable throwable){
        post(new DeviceSetupDoLoadEventError(throwable));
    }

    private void handleUpgradeLoadError(Throwable throwable){
        post(new DeviceUpgradeDoLoadEventError(throwable.getMessage()));
    }

    /**
     * Handlers use EventBus's default thread mode, so each runs on the thread that posted the
     * request event and only starts the manager call; results arrive through the listener's
     * callbacks. Here the listener comes before the device id, the reverse of the getDevice-style
     * calls.
     */
    @Subscribe
    public void onEvent(SharedDeviceScheduleDoLoadEvent sharedDeviceScheduleDoLoadEvent) {
        userDeviceManager.getScheduleMotionEventSharedDevice(getScheduleMotionSharedDeviceListener, sharedDeviceScheduleDoLoadEvent.getDeviceId());
    }

    /**
     * Sets the field read by downloadLogFileListener.onSuccess; the download handler calls it
     * before starting each request.
     */
    public void setCurrentDownloadUrl(String currentDownloadUrl) {
        this.currentDownloadUrl = currentDownloadUrl;
    }


    /**
     * The schedule data from the event is passed through as it is, with no DTO built here.
     */
    @Subscribe
    public void onEvent(SharedDeviceScheduleUpdateEvent sharedDeviceScheduleUpdateEvent) {
        userDeviceManager.updateScheduleMotionEventSharedDevice(updateScheduleMotionShareDeviceListener, sharedDeviceScheduleUpdateEvent.getDeviceId(), sharedDeviceScheduleUpdateEvent.getData());
    }

    /**
     * Makes a new DevicesInfoListener per request instead of reusing a field listener.
     */
    @Subscribe
    public void onEvent(DevicesInfoDoLoadEvent devicesInfoDoLoadEvent) {
        userDeviceManager.getAllDevicesInfo(new DevicesInfoListener(this));
    }

    /**
     * Every device-list load shares the single deviceListListener field.
     */
    @Subscribe
    public void onEvent(DeviceListDoLoadEvent deviceListDoLoadEvent) {
        userDeviceManager.getListUserDevices(deviceListListener);
    }

    @Subscribe
    public void onEvent(DeviceDoLoadShareUsersForAllDevicesEvent deviceDoLoadShareUsersForAllDevicesEvent) {
        userDeviceManager.getListShareUserForAllDevices(shareUsersForAllDevicesListener);
    }

    @Subscribe
    public void onEvent(DeviceDoLoadShareUsersForDeviceEvent deviceDoLoadShareUsersForDeviceEvent) {
        // Takes the device id first and the listener last; failures both show feedback and post a
        // return event.
        userDeviceManager.getListShareUserForDevice(deviceDoLoadShareUsersForDeviceEvent.getDeviceId(), shareUsersForDeviceListener);
    }

    @Subscribe
    public void onEvent (RemoveShareUserDeviceEvent removeShareUserDeviceEvent) {
        userDeviceManager.removeShareUserForDevice(removeShareUserDeviceEvent.getDeviceId(), removeShareUserDeviceEvent.getEmail(), removeShareUserDeviceListener);
    }

    @Subscribe
    public void onEvent(DeviceDoLoadEvent deviceDoLoadEvent) {
        userDeviceManager.getDevice(deviceDoLoadEvent.getDeviceId(), deviceLoadListener);
    }

    /**
     * Device, setup and upgrade loads all call the same getDevice method and differ only in the
     * listener, which decides which reply or error event is posted.
     */
    @Subscribe
    public void onEvent(DeviceSetupDoLoadEvent deviceSetupDoLoadEvent){
        userDeviceManager.getDevice(deviceSetupDoLoadEvent.getDeviceId(), setupDeviceLoadListener);
    }

    @Subscribe
    public void onEvent(DeviceUpgradeDoLoadEvent deviceUpgradeDoLoadEvent){
        userDeviceManager.getDevice(deviceUpgradeDoLoadEvent.getDeviceId(), upgradeDeviceLoadListener);
    }

    @Subscribe
    public void onEvent(DeviceDoCheckStatusEvent deviceDoCheckStatusEvent){
        userDeviceManager.checkDeviceStatus(deviceDoCheckStatusEvent.getDeviceId(), checkDeviceStatusListener);
    }

    @Subscribe
    public void onEvent(DeviceDoCheckStatusExtEvent deviceDoCheckStatusExtEvent){
        userDeviceManager.checkDeviceStatusExt(deviceDoCheckStatusExtEvent.getDeviceId(), checkDeviceStatusExtListener);
    }

    @Subscribe
    public void onEvent(DeviceDoRemoveEvent deviceDoRemoveEvent){
        userDeviceManager.removeDevice(deviceDoRemoveEvent.getDeviceId(), removeDeviceListener);
    }

    @Subscribe
    public void onEvent(ShareDeviceDoRemoveEvent shareDeviceDoRemoveEvent){
        // Owned devices go through removeDevice and shared ones through removeShareDevice; both
        // reply with DeviceDoRemoveReturnEvent.
        userDeviceManager.removeShareDevice(shareDeviceDoRemoveEvent.getDeviceId(), removeShareDeviceListener);
    }

    @Subscribe
    public void onEvent(DeviceDoUpdateEvent deviceDoUpdateEvent){
        // Only the device name comes from the event, in the last place; the other five update
        // arguments are passed as null.
        userDeviceManager.updateDevice(deviceDoUpdateEvent.getDeviceId(), null, null, null, null, null, deviceDoUpdateEvent.getName(), updateDeviceListener);
    }

    @Subscribe
    public void onEvent(DownloadLogFileEvent downloadLogFileEvent){
        // The field is still kept current; this request's own listener holds its URL, so the
        // file name is read from the URL that was actually downloaded.
        final String url = downloadLogFileEvent.getUrl();
        setCurrentDownloadUrl(url);
        userDeviceManager.downloadLogFile(url, new OnDownloadLogFileListener() {
            @Override
            public void onSuccess(ResponseBody response) {
                saveLogFile(url, response);
            }

            @Override
            public void onFailure(Throwable e) {
                // Failure handling is shared: the field listener's onFailure shows the Throwable's
                // message as feedback, and no DownloadLogFileReturnEvent is posted.
                downloadLogFileListener.onFailure(e);
            }
        });
    }

    /**
     * Sticky subscription: besides new posts, registering this controller delivers the most recent
     * CheckDeviceLogEvent sent with postSticky, if any, so a request posted before registration
     * still starts a log check.
     */
    @Subscribe(sticky = true)
    public void onEvent(CheckDeviceLogEvent checkDeviceLogEvent) {
        userDeviceManager.checkDeviceLog(checkDeviceLogEvent.getDeviceId(), checkDeviceLogListener);
    }

    @Subscribe
    public void onEvent(DeviceDoRequestLogEvent deviceDoRequestLogEvent) {
        userDeviceManager.requestDeviceLog(deviceDoRequestLogEvent.getDeviceId(), requestDeviceLogListener);
    }

    @Subscribe
    public void onEvent(DeviceDoCheckFirmwareEvent deviceDoCheckFirmwareEvent) {
        // A failed firmware check yields both a feedback message and a return event with a null
        // response.
        userDeviceManager.checkFirmware(deviceDoCheckFirmwareEvent.getDeviceId(), checkFirmwareListener);
    }

    @Subscribe
    public void onEvent(DeviceDoCheckForceFirmwareEvent deviceDoCheckForceFirmwareEvent) {
        // The event's model id is stored as the DTO's model name; the firmware version is copied
        // unchanged.
        CheckForceFirmwareDTO checkForceFirmwareDTO = new CheckForceFirmwareDTO();
        checkForceFirmwareDTO.setModelName(deviceDoCheckForceFirmwareEvent.getModelId());
        checkForceFirmwareDTO.setFirmwareVersion(deviceDoCheckForceFirmwareEvent.getFirmwareVersion());

        userDeviceManager.checkForceFirmware(checkForceFirmwareDTO, checkForceFirmwareListener);
    }

    @Subscribe
    public void onEvent(DeviceDoCheckPuFirmwareEvent deviceDoCheckPuFirmwareEvent) {
        userDeviceManager.checkPuFirmware(deviceDoCheckPuFirmwareEvent.getDeviceId(), checkPuFirmwareListener);
    }

    @Subscribe
    public void onEvent(DeviceDoForceDownloadFirmwareEvent deviceDoForceDownloadFirmwareEvent) {
        userDeviceManager.forceDownloadFirmware(deviceDoForceDownloadFirmwareEvent.getDeviceId(), forceDownloadFirmwareListener);
    }

    @Subscribe
    public void onEvent(DeviceDoForceUpgradeFirmwareEvent deviceDoForceUpgradeFirmwareEvent) {
        userDeviceManager.updateFirmware(deviceDoForceUpgradeFirmwareEvent.getDeviceId(), updateFirmwareListener);
    }

    @Subscribe
    public void onEvent(SharingDevicesLoadEvent sharingDevicesLoadEvent) {
        userDeviceManager.loadSharingDevices(loadSharingDevicesListener);
    }

    @Subscribe
    public void onEvent(ShareDeviceDoLoadEvent shareDeviceDoLoadEvent) {
        userDeviceManager.loadShareDevice(shareDeviceDoLoadEvent.getDeviceId(), loadShareDeviceListener);
    }

    @Subscribe
    public void onEvent(ShareDeviceEvent shareDeviceEvent) {
        // The listener is the first argument here, followed by the device id and the email.
        userDeviceManager.shareDevice(shareDevicesListener, shareDeviceEvent.getDeviceId(), shareDeviceEvent.getEmail());
    }

    @Subscribe
    public void onEvent(ScanQRCodeEvent scanQRCodeEvent) {
        // Passes the decoded QR text unchanged; the reply reaches scanQRCodeListener as an
        // AddShareUserResponse.
        userDeviceManager.scanQRCodeDevice(scanQRCodeListener, scanQRCodeEvent.getDecodeQRCode());
    }

    @Subscribe
    public void onEvent(GetStatusShareEvent getStatusShareEvent) {
        // Sends the share token to query verification status; every error route of the reply maps
        // to status -1.
        userDeviceManager.getStatusShareEvent(getStatusVerifyShareUserQrCodeListener, getStatusShareEvent.getTokenShare());
    }

    @Subscribe
    public void onEvent(UpdateShareDeviceNotificationEvent updateShareDeviceNotificationEvent) {
        userDeviceManager.updateShareDeviceNotification(updateShareDeviceNotificationListener, updateShareDeviceNotificationEvent.getDeviceId(), updateShareDeviceNotificationEvent.isNotificationEnable());
    }

    @Subscribe
    public void onEvent(UpdateDeviceNotificationEvent updateDeviceNotificationEvent) {
        // Wraps the event's notification list in a DTO; the reply forwards per-device statuses.
        UpdateDeviceNotificationDTO updateDeviceNotificationDTO = new UpdateDeviceNotificationDTO(updateDeviceNotificationEvent.getDeviceNotifications());
        userDeviceManager.updateDeviceNotification(updateDeviceNotificationDTO, updateDeviceNotificationListener);
    }

    @Subscribe
    public void onEvent(DeviceScheduleDoLoadEvent deviceScheduleDoLoadEvent) {
        // Owned-device schedule load, with the listener first and the device id second, as in the
        // shared-device handlers.
        userDeviceManager.getScheduleMotionEvent(getScheduleMotionListener, deviceScheduleDoLoadEvent.getDeviceId());
    }

    @Subscribe
    public void onEvent(DeviceScheduleUpdateEvent deviceScheduleUpdateEvent) {
        userDeviceManager.updateScheduleMotionEvent(updateScheduleMotionListener, deviceScheduleUpdateEvent.getDeviceId(), deviceScheduleUpdateEvent.getData());
    }

    @Subscribe
    public void onEvent(LoadShareUserListEvent loadShareUserListEvent) {
        // Requests the whole share-user list; nothing from the event is used.
        userDeviceManager.getShareUserList(getShareUserListListener);
    }

    @Subscribe
    public void onEvent(LoadSharingUserListEvent loadSharingUserListEvent) {
        // Sharing users are looked up by the share token carried in the event.
        userDeviceManager.getSharingUserList(getSharingUserListListener, loadSharingUserListEvent.getShareToken());
    }

    @Subscribe
    public void onEvent(UpdateShareUserEvent updateShareUserEvent) {
        // Copies the email and the device list into a fresh DTO for each request.
        UpdateShareUserListDTO updateShareUserListDTO = new UpdateShareUserListDTO();
        updateShareUserListDTO.setEmail(updateShareUserEvent.getEmail());
        updateShareUserListDTO.setDevices(updateShareUserEvent.getDevices());
        userDeviceManager.updateShareUserList(updateShareUserListDTO, updateShareUserListListener);
    }

    @Subscribe
    public void onEvent(AddShareUserEvent addShareUserEvent) {
        // Same as the update case, plus the isTySharing flag copied unchanged.
        AddShareUserDTO addShareUserDTO = new AddShareUserDTO();
        addShareUserDTO.setEmail(addShareUserEvent.getEmail());
        addShareUserDTO.setDevices(addShareUserEvent.getDevices());
        addShareUserDTO.setIsTySharing(addShareUserEvent.getIsTySharing());
        userDeviceManager.addShareUser(addShareUserDTO, addShareUserListener);
    }

    @Subscribe
    public void onEvent(AddShareUserByQrCodeEvent addShareUserByQrCodeEvent) {
        // Only the device list is sent; the reply supplies the share token and its expiry message.
        AddShareUserQRCodeDTO addShareUserQRCodeDTO = new AddShareUserQRCodeDTO();
        addShareUserQRCodeDTO.setDevices(addShareUserByQrCodeEvent.getDevices());
        userDeviceManager.addShareUserByQrCode(addShareUserQRCodeDTO, addShareUserByQrCodeListener);
    }

    @Subscribe
    public void onEvent(AddVerifyShareUserQrCodeEvent addVerifyShareUserQrCodeEvent) {
        VerifiShareUserDeviceDTO verifiShareUserDeviceDTO = new VerifiShareUserDeviceDTO();
        verifiShareUserDeviceDTO.setVerifyShareUserDevices(addVerifyShareUserQrCodeEvent.getVerifyShareUserDevices());
        // The share token goes as a separate argument, outside the DTO.
        userDeviceManager.verifyShareUserByQrCode(verifiShareUserDeviceDTO, addVerifyShareUserQrCodeEvent.getTokenShare(), addVerifyShareUserQrCodeListener);
    }

    @Subscribe
    public void onEvent(CancelVerifyShareUserQrCodeEvent cancelVerifyShareUserQrCodeEvent) {
        userDeviceManager.cancelShareUserByQrCode(cancelVerifyShareUserQrCodeEvent.getTokenShare(), cancelVerifyShareUserQrCodeListener);
    }

    @Subscribe
    public void onEvent(RemoveShareUserEvent removeShareUserEvent) {
        // Email and device id list are passed straight through; success reports no user list.
        userDeviceManager.removeShareUser(removeShareUserEvent.getEmail(), removeShareUserEvent.getDeviceIds(), removeShareUserListener);
    }

    @Subscribe
    public void onEvent(LoadDeviceListForShareUserEvent loadDeviceListForShareUserEvent) {
        // Looks up the devices for the share user with the given email.
        userDeviceManager.getAllDeviceListForShareUser(loadDeviceListForShareUserEvent.getEmail(), getDeviceListForShareUserListener);
    }

    @Subscribe
    public void onEvent(DeviceDoActivateCloudEvent deviceDoActivateCloudEvent) {
        // Activation success forwards the subscription URL and message from the response; errors
        // carry the isNetworkError flag worked out in the listener.
        userDeviceManager.activateCloudTrial(deviceDoActivateCloudEvent.getDeviceId(), activateCloudTrialListener);
    }

    @Subscribe
    public void onEvent(DeviceDoUpdateConnectionPlanEvent deviceDoUpdateConnectionPlanEvent) {
        // The device settings come before the device id in this call.
        userDeviceManager.updateDeviceConnectionPlan(deviceDoUpdateConnectionPlanEvent.getDeviceSetting(), deviceDoUpdateConnectionPlanEvent.getDeviceId(), updateConnectionPlanListener);
    }

    @Subscribe
    public void onEvent(DeviceDoLoadConnectionPlanEvent deviceDoLoadConnectionPlanEvent) {
        userDeviceManager.getDeviceConnectionPlan(deviceDoLoadConnectionPlanEvent.getDeviceId(), getDeviceConnectionPlanListener);
    }

    @Subscribe
    public void onEvent(GetInfoIperfEvent getInfoIperfEvent){
        // A fresh InfoIperfListener per request, so each reply is posted on its own.
        userDeviceManager.getInfoIperf(new InfoIperfListener(this));
    }

    @Subscribe
    public void onEvent(UpdateMelodyDurationEvent updateMelodyDurationEvent) {
        // The duration is passed as the event holds it; the listener discards the response body.
        userDeviceManager.updateMelodyDuration(updateMelodyDurationEvent.getDeviceId(), updateMelodyDurationEvent.getDuration(), updateMelodyDurationListener);
    }

    @Subscribe
    public void onEvent(UpdateRepeaterEvent updateRepeaterEvent) {
        // The repeater is identified by MAC and given a new name; removal below needs only the
        // device id and the MAC.
        userDeviceManager.updateRepeater(updateRepeaterEvent.getDeviceId(), updateRepeaterEvent.getRepeaterMac(), updateRepeaterEvent.getRepeaterName(), updateRepeaterListener);
    }

    @Subscribe
    public void onEvent(RemoveRepeaterEvent removeRepeaterEvent) {
        userDeviceManager.removeRepeater(removeRepeaterEvent.getDeviceId(), removeRepeaterEvent.getRepeaterMac(), removeRepeaterListener);
    }

    @Subscribe
    public void onEvent(CheckDeviceOtaEvent checkDeviceOtaEvent) {
        // OTA info is keyed by device model and MAC, not by device id.
        userDeviceManager.checkDeviceOtaInfo(checkDeviceOtaEvent.getDeviceModel(), checkDeviceOtaEvent.getDeviceMac(), checkDeviceOtaListener);
    }

    @Subscribe
    public void onEvent(InfoCheckIperfEvent infoCheckIperfEvent){
        // Copies ip, result and url from the event into the DTO. The push outcome is never
        // reported to subscribers.
        ResultIperfDTO resultIperfDTO = new ResultIperfDTO();
        resultIperfDTO.setIp(infoCheckIperfEvent.getIp());
        resultIperfDTO.setResult(infoCheckIperfEvent.getResult());
        resultIperfDTO.setUrl(infoCheckIperfEvent.getUrl());
        userDeviceManager.pushResultInfo(resultIperfDTO, new PushResultInfoListener(this));
    }

    @Subscribe
    public void onEvent(DataGraphEvent dataGraphEvent){
        // Passes the device id, start and end times, type and test flag in that order, with a
        // fresh DataGraphListener whose reply is a DataGraphInfoReturnEvent.
        userDeviceManager.getListDataGraphDevicesAP(dataGraphEvent.getDeviceId(),dataGraphEvent.getStartTime(),
                dataGraphEvent.getEndTime(),dataGraphEvent.getType(),dataGraphEvent.isIstest(),new DataGraphListener(this));
    }

    @Subscribe
    public void onEvent(GetFirmwareReleaseNoteEvent getFirmwareReleaseNoteEvent) {
        GetFirmwareReleaseNoteDTO getFirmwareReleaseNoteDTO = new GetFirmwareReleaseNoteDTO();
        getFirmwareReleaseNoteDTO.setModelName(getFirmwareReleaseNoteEvent.getModelId());
        getFirmwareReleaseNoteDTO.setFirmwareVersion(getFirmwareReleaseNoteEvent.getFirmwareVersion());

        userDeviceManager.getFirmwareReleaseNote(getFirmwareReleaseNoteDTO, getFirmwareReleaseNoteListener);
    }

    @Subscribe
    public void onEvent(GetPuFirmwareReleaseNoteEvent getPuFirmwareReleaseNoteEvent) {
        // Both release-note handlers build the same DTO type from model id and version, and differ
        // only in the manager method and the listener.
        GetFirmwareReleaseNoteDTO getPuFirmwareReleaseNoteDTO = new GetFirmwareReleaseNoteDTO();
        getPuFirmwareReleaseNoteDTO.setModelName(getPuFirmwareReleaseNoteEvent.getModelId());
        getPuFirmwareReleaseNoteDTO.setFirmwareVersion(getPuFirmwareReleaseNoteEvent.getFirmwareVersion());

        userDeviceManager.getPuFirmwareReleaseNote(getPuFirmwareReleaseNoteDTO, getPuFirmwareReleaseNoteListener);
    }
}
