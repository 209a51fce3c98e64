/*
 * Declares the Retrofit service interface the app uses to reach the device cloud. It covers owned
 * devices (list, read, rename, remove), status and logs, firmware checks and forced updates,
 * recording schedules, and sharing by email or by share token. It also covers repeaters, iperf
 * speed-test data and connection plans. Each method only returns an unexecuted Call, which sends
 * nothing until the caller runs execute or enqueue. Relative paths resolve against the Retrofit
 * base URL, so the "v2/" routes share that host. Every method except downloadFile sends the access
 * token as a query parameter, so the token is part of each request URL.
 */
package com.galtaza.demo2.endpoints;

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
import com.galtaza.demo2.models.responses.WrapperResponse;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Most responses arrive inside WrapperResponse, which the converter on the Retrofit instance
 * parses. The three exceptions are activateTrial and getStatusShareUserByQRCode, which decode
 * straight into their own types, and downloadFile, which returns the raw body.
 */
public interface DeviceEndpoint {
    /**
     * The no-cache header makes any HTTP cache on the OkHttp client revalidate with the server, so
     * the list is not served from a stored copy. The same holds on every other method carrying
     * this header.
     */
    @GET("users/devices")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<List<Device>>> getListUserDevices(@Query("access_token") String access_token);

    /**
     * Get device information
     */
    @GET("users/devices/{device_id}")
    Call<WrapperResponse<Device>> getDevice(@Path("device_id") String deviceID, @Query("access_token") String access_token);

    /**
     * Remove device from Galtaza cloud
     */
    @DELETE("users/devices/{device_id}")
    Call<WrapperResponse<ResponseBody>> removeDevice(@Path("device_id") String deviceID, @Query("access_token") String access_token);

    /**
     * Update device information: device name, notification setting
     */
    @PUT("users/devices/{device_id}")
    Call<WrapperResponse<DeviceUpdate>> updateDevice(@Path("device_id") String deviceID, @Query("access_token") String access_token,
                                                     @Body UpdateDeviceDTO updateDeviceParam);

    /**
     * Servers store device status: online, offline, last_seen, sensor_temp, humidity, time_lapse, advanced status... and more.
     */
    @GET("users/devices/{device_id}/status")
    Call<WrapperResponse<DeviceStatus>> checkDeviceStatus(@Path("device_id") String deviceID, @Query("access_token") String access_token);

    /**
     * Decodes into the same DeviceStatus class as checkDeviceStatus, so any field that only the
     * status_ext route returns is read only if DeviceStatus declares it.
     */
    @GET("users/devices/{device_id}/status_ext")
    Call<WrapperResponse<DeviceStatus>> checkDeviceStatusExt(@Path("device_id") String deviceID, @Query("access_token") String access_token);

    /**
     * Change pre-roll video duration and pre-roll audio. These are in ActivePaysafe settings package.
     * Param: device_id, melody (1 – no preroll audio, 2,3,4,5 – 5 seconds preroll audio, 6,7,8,9 – 9 seconds preroll audio), access_token
     */
    @PUT("users/devices/melody_playback")
    Call<WrapperResponse<UpdateMelodyDurationResponse>> updateMelodyDuration(@Query("device_id") String deviceID,
                                                                             @Query("melody") Integer preRollDuration, @Query("access_token") String access_token);

    /**
     * Server stores list of notifications received from all cameras.
     */
    @GET("users/devices/{device_id}/logs")
    Call<WrapperResponse<List<CheckDeviceLogResponse>>> checkDeviceLog(@Path("device_id") String deviceID, @Query("access_token") String access_token);

    /**
     * Returns the same element type as checkDeviceLog, so callers can handle device logs and cloud
     * logs with one code path.
     */
    @GET("users/devices/{device_id}/cloud_logs")
    Call<WrapperResponse<List<CheckDeviceLogResponse>>> checkDeviceCloudLog(@Path("device_id") String deviceID, @Query("access_token") String access_token);

    /**
     * Request a log file from the camera
     * Param: device_id, access_token
     * <p>
     * The server returns a file URL that user or developer accesses to retrieve the log file. But the server only switches this variable ON, and the camera only sends the file when in active mode.
     */
    @POST("users/devices/{device_id}/request_upload_log")
    Call<WrapperResponse<RequestDeviceLogResponse>> requestDeviceLog(@Path("device_id") String deviceID, @Query("access_token") String access_token);

    /**
     * Accepts Share file.
     * Param: share_token
     */
    @PUT("users/devices/qr_code/verify_share_token/{share_token}")
    Call<WrapperResponse<AddShareUserResponse>> scanQRCodeDevice(@Path("share_token") String share_token, @Query("access_token") String access_token);

    /**
     * Download firmware file, either to update main firmware or urgent firmware
     * Param: device_id, access_token
     * <p>
     * If there is available firmware file, the server returns file links. If not, returns empty links.
     */
    @GET("users/devices/{device_id}/check_firmware")
    Call<WrapperResponse<CheckFirmwareResponse>> checkFirmware(@Path("device_id") String device_id, @Query("access_token") String access_token);

    /**
     * Download firmware file, either to update main firmware or urgent firmware
     * Param: device_id, access_token
     * <p>
     * If there is available firmware file, the server returns file links. If not, returns empty links.
     */
    @GET("users/devices/{device_id}/check_pu_firmware")
    Call<WrapperResponse<CheckFirmwareResponse>> checkPuFirmware(@Path("device_id") String device_id, @Query("access_token") String access_token);

    /**
     * Force bulb's firmware updating regardless of camera's firmware check
     *
     * @param device_id    camera's id the bulb belongs to
     */
    @POST("users/devices/{device_id}/force_firmware_download")
    Call<WrapperResponse<Void>> forceDownloadFirmware(@Path("device_id") String device_id, @Query("access_token") String access_token);

    /**
     * Gửi thông tin của Firmware, Cloud Server sẽ đồng thời tải Firmware về tới Cloud Server về sau đó trả kết quả. Uploader server cũng đồng thời tải Firmware từ Cloud Server về.
     * Method: POST Param: model, device_mac, firmware_version, firmware_gv_version, access_token
     */
    @POST("users/devices/check_firmware")
    Call<WrapperResponse<CheckForceFirmwareResponse>> checkForceFirmware(@Query("access_token") String access_token,
                                                                         @Body CheckForceFirmwareDTO checkFirmwareParam);


    @PUT("users/devices/{device_id}/conn_trial")
    Call<ActivateCloudTrialResponse> activateTrial(@Path("device_id") String deviceId, @Query("access_token") String access_token);

    /**
     * Reads a share token's state into its own unwrapped type, unlike verifyShareUserByQRCode,
     * which acts on the same token and returns a wrapped result.
     */
    @GET("users/devices/qr_code/status_share_token/{share_token}")
    Call<StatusVerifyShareUserByQrCodeResponse> getStatusShareUserByQRCode(@Path("share_token") String shareToken, @Query("access_token") String access_token);

    /**
     * Reads an owned device's schedule. getScheduleMotionEventSharedDevice reads the same
     * ScheduleMotionEvent model through the share_devices route.
     */
    @GET("users/devices/{device_id}/mvr_schedules")
    Call<WrapperResponse<ScheduleMotionEvent>> getScheduleMotionEvent(@Path("device_id") String deviceId, @Query("access_token") String access_token);

    /**
     * The static Content-Type header is declared alongside the media type the body converter gives
     * ScheduleMotionEventDTO. The Void payload leaves callers only the wrapper to check for
     * success.
     */
    @Headers("Content-Type: application/json")
    @POST("users/devices/{device_id}/mvr_schedules")
    Call<WrapperResponse<Void>> updateScheduleMotionEvent(@Path("device_id") String deviceId, @Query("access_token") String access_token, @Body ScheduleMotionEventDTO scheduleMotionEventDTO);

    /**
     * Unlike updateDevice, no device id appears in the path or query; only the token and
     * UpdateDeviceNotificationDTO are sent.
     */
    @PUT("users/devices/setting")
    Call<WrapperResponse<UpdateDeviceNotificationResponse>> updateDeviceNotification(@Query("access_token") String access_token, @Body UpdateDeviceNotificationDTO updateDeviceNotificationDTO);

    /**
     * The address goes in the query rather than a body. Retrofit encodes the value itself, so the
     * caller passes the plain address.
     */
    @POST("users/devices/{device_id}/share")
    Call<WrapperResponse<Void>> shareDevice(@Path("device_id") String deviceId, @Query("access_token") String access_token, @Query("email_share") String emailShare);

    /**
     * Lists ShareUserInfo across every device. getListSharedUserForDevice returns the same type,
     * narrowed by a device id in the path.
     */
    @GET("users/devices/sharing")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<List<ShareUserInfo>>> getListSharedUserForAllDevices(@Query("access_token") String access_token);

    /**
     * share user
     */
    @GET("users/devices/user_sharing")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<List<ShareUser>>> getShareUserList(@Query("access_token") String access_token);

    @GET("users/devices/sharing/{device_id}")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<List<ShareUserInfo>>> getListSharedUserForDevice(@Path("device_id") String deviceId, @Query("access_token") String access_token);

    /**
     * users/devices/user_sharing is read by getShareUserList, posted to by addShareUser, updated
     * here and deleted from by removeShareUser. The HTTP method alone selects the action.
     */
    @PUT("users/devices/user_sharing")
    Call<WrapperResponse<UpdateShareUserResponse>> updateShareUserList(@Query("access_token") String accessToken, @Body UpdateShareUserListDTO updateShareUserListDTO);

    /**
     * device_ids is a single String, so several ids must already be joined by the caller; Retrofit
     * sends it as one encoded query value. A null email or device_ids drops that parameter from
     * the URL.
     */
    @DELETE("users/devices/user_sharing")
    Call<WrapperResponse<List<ShareDeviceStatus>>> removeShareUser(@Query("access_token") String access_token, @Query("email") String email, @Query("device_ids") String deviceIds);

    /**
     * Narrower than removeShareUser: one device in the path, one user's email in the query.
     */
    @DELETE("users/devices/sharing/{device_id}")
    Call<WrapperResponse<RemoveShareUserDeviceResponse>> removeShareUserForDevice(@Path("device_id") String deviceId, @Query("access_token") String access_token, @Query("email") String email);

    /**
     * The share_devices routes here and below mirror the owned-device routes (list, read,
     * schedule, update, delete) for devices reached through sharing. Both lists decode to Device.
     */
    @GET("users/share_devices")
    Call<WrapperResponse<List<Device>>> getSharingDevices(@Query("access_token") String access_token);

    @GET("users/share_devices/{device_id}")
    Call<WrapperResponse<Device>> getShareDevice(@Path("device_id") String deviceId, @Query("access_token") String access_token);

    @GET("users/share_devices/{device_id}/mvr_schedules")
    Call<WrapperResponse<ScheduleMotionEvent>> getScheduleMotionEventSharedDevice(@Path("device_id") String deviceId, @Query("access_token") String access_token);

    @Headers("Content-Type: application/json")
    @POST("users/share_devices/{device_id}/mvr_schedules")
    Call<WrapperResponse<Void>> updateScheduleMotionEventSharedDevice(@Path("device_id") String deviceId, @Query("access_token") String access_token, @Body ScheduleMotionEventDTO scheduleMotionEventDTO);

    /**
     * Same path as getShareDevice but with PUT. The body carries notification settings for that
     * shared device, and nothing but success comes back.
     */
    @PUT("users/share_devices/{device_id}")
    Call<WrapperResponse<Void>> updateShareDeviceNotification(@Path("device_id") String deviceId, @Query("access_token") String access_token, @Body UpdateShareDeviceNotificationDTO shareDeviceNotificationDTO);

    @DELETE("users/share_devices/{device_id}")
    Call<WrapperResponse<Void>> removeShareDevice(@Path("device_id") String deviceId, @Query("access_token") String access_token);

    /**
     * Email-based sharing. It returns AddShareUserResponse, the same type scanQRCodeDevice returns
     * for a share token.
     */
    @POST("users/devices/user_sharing")
    Call<WrapperResponse<AddShareUserResponse>> addShareUser(@Query("access_token") String access_token, @Body AddShareUserDTO addShareUserDTO);

    /**
     * Retrofit percent-encodes the token in the path, so a "/" inside it becomes %2F and the route
     * keeps its shape. The JSON body VerifiShareUserDeviceDTO goes with it.
     */
    @POST("users/devices/qr_code/accept_share_token/{share_token}")
    Call<WrapperResponse<VerifyShareUserByQrCodeResponse>> verifyShareUserByQRCode(@Path("share_token") String share_token, @Query("access_token") String access_token, @Body VerifiShareUserDeviceDTO verifiShareUserDeviceDTO);

    /**
     * Takes only the token and the access token. The empty body and Void payload mean the caller
     * learns success from the wrapper alone.
     */
    @PUT("users/devices/qr_code/cancel_share_token/{share_token}")
    Call<WrapperResponse<Void>> cancelShareUserByQRCode(@Path("share_token") String share_token, @Query("access_token") String access_token);

    /**
     * Sends AddShareUserQRCodeDTO and returns AddShareUserByQrCodeResponse, separate from the
     * email-based addShareUser.
     */
    @POST("users/devices/qr_code/share_devices")
    Call<WrapperResponse<AddShareUserByQrCodeResponse>> addShareUserByQRCode(@Query("access_token") String access_token, @Body AddShareUserQRCodeDTO addShareUserDTO);

    /**
     * Reads, uncached, the sharing details tied to one share token.
     */
    @GET("users/devices/qr_code/check_share_devices/{share_token}")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<SharingUserResponses>> getSharingUserList(@Path("share_token") String share_token, @Query("access_token") String access_token);

    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * Reads iperf parameters uncached. pushResultInfo posts measured results back as
     * ResultIperfDTO.
     */
    @GET("users/apps/get-iperf-info")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<InfoIperf>> getInfoIperf(@Query("access_token") String access_token);

    @POST("users/apps/iperf-result")
    Call<WrapperResponse<Void>> pushResultInfo(@Query("access_token") String access_token, @Body ResultIperfDTO resultIperfDTO);

    /**
     * A POST used as a read: GetFirmwareReleaseNoteDTO in the body selects the firmware, and the
     * notes come back as a plain String inside the wrapper.
     */
    @POST("v2/users/devices/release_note")
    Call<WrapperResponse<String>> getFirmwareReleaseNotes(@Query("access_token") String access_token, @Body GetFirmwareReleaseNoteDTO getFirmwareReleaseNoteDTO);

    /**
     * Same body and result types as getFirmwareReleaseNotes, on the pu_release_note route.
     */
    @POST("v2/users/devices/pu_release_note")
    Call<WrapperResponse<String>> getPuFirmwareReleaseNotes(@Query("access_token") String access_token, @Body GetFirmwareReleaseNoteDTO getFirmwareReleaseNoteDTO);

    /**
     * The repeater is addressed by parent device id and repeater MAC, both path segments. The new
     * name goes in the query, and a null name leaves that parameter out.
     */
    @PUT("v2/users/devices/{device_id}/repeater/{repeater_mac}")
    Call<WrapperResponse<Void>> updateRepeater(@Path("device_id") String device_id, @Path("repeater_mac") String repeater_mac, @Query("name") String repeaterName, @Query("access_token") String access_token);

    /**
     * Same path as updateRepeater with DELETE. A null repeater_mac makes Retrofit throw before any
     * request.
     */
    @DELETE("v2/users/devices/{device_id}/repeater/{repeater_mac}")
    Call<WrapperResponse<Void>> removeRepeater(@Path("device_id") String device_id, @Path("repeater_mac") String repeater_mac, @Query("access_token") String access_token);

    /**
     * Identifies the device by model and MAC rather than device id, so it works for a device known
     * only by those values.
     */
    @GET("v2/users/devices/check_pudevice_firmware")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<CheckDeviceOtaResponse>> checkOtaInfo(@Query("deviceModel") String deviceModel, @Query("deviceMac") String deviceMac,
                                                               @Query("access_token") String access_token);

    /**
     * The v2 list decodes to UserDevicesInfo, not the List<Device> that getListUserDevices
     * returns.
     */
    @GET("v2/users/devices")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<UserDevicesInfo>> getListAllUserDevices(@Query("access_token") String access_token);

    /**
     * The "ap" route returns the same UserDevicesInfo type as getListAllUserDevices.
     */
    @GET("v2/users/devices/ap")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<UserDevicesInfo>> getListUserDevicesAp(@Query("access_token") String access_token);

    /**
     * fromTime, toTime, type and isTest are primitives, so they can never be null and are always
     * sent in their string form. For example, fromTime 1000, toTime 2000, type 1 and isTest false
     * give from_time=1000&to_time=2000&type=1&…&is_test=false.
     */
    @GET("v2/users/devices/ap/{device_id}")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<GraphData>> getListDataGraphDevicesAp(@Path("device_id") String deviceID, @Query("from_time") long fromTime, @Query("to_time") long toTime, @Query("type") int type, @Query("access_token") String access_token, @Query("is_test") boolean isTest);

    /**
     * Returns ShareDevice entries for one shared user's email. getAllDeviceListForShareUser asks
     * the v2 route with identical parameters and result type.
     */
    @GET("users/devices/user_sharing/by_email")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<List<ShareDevice>>> getDeviceListForShareUser(@Query("access_token") String access_token, @Query("email") String email);

    @GET("v2/users/devices/user_sharing/by_email")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<List<ShareDevice>>> getAllDeviceListForShareUser(@Query("access_token") String access_token, @Query("email") String email);

    /**
     * A POST without a body: the device id alone asks the server to start an upgrade, separate
     * from forceDownloadFirmware's route.
     */
    @POST("users/devices/{device_id}/upgrade_firmware")
    Call<WrapperResponse<Void>> updateFirmware(@Path("device_id") String deviceId, @Query("access_token") String access_token);

    /**
     * Reads the connection plan uncached. updateDeviceConnectionPlan writes it back at the same
     * path with PUT.
     */
    @GET("users/devices/{device_id}/conn_plan")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<DeviceConnectionPlanResponse>> getDeviceConnectionPlan(@Path("device_id") String device_id, @Query("access_token") String access_token);

    /**
     * Sends UpdateDeviceConnectionPlanDTO. Only success is returned, so callers re-read with
     * getDeviceConnectionPlan to see the result.
     */
    @PUT("users/devices/{device_id}/conn_plan")
    Call<WrapperResponse<Void>> updateDeviceConnectionPlan(@Path("device_id") String device_id, @Query("access_token") String access_token, @Body UpdateDeviceConnectionPlanDTO updateDeviceConnectionPlanDTO);
}
