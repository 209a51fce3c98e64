/*
 * Sends a single acknowledgement to the server for a received MQTT push. MqttPushService fills an
 * intent through addDataToIntent with the device id, command, response topic and command id.
 * onHandleIntent reads those extras on the IntentService worker thread and builds a DeviceProfile
 * from MqttPreferences and the stored server location. It then sends a CommandRequest whose
 * parameters are a fixed-shape JSON reply, and the CommandSession is destroyed when the request
 * reports a response or a failure.
 */
package com.galtaza.demo2.push.mqtt;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.obdavio.push.data.MqttPushInfo;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.utils.DeviceCap;

/**
 * Response to server after get mqtt push message
 *
 */
public class MqttResponseService extends IntentService {
    private static final String TAG = MqttResponseService.class.getSimpleName();
    /**
     * Holds the session of the latest request, but the callbacks destroy their own final copy, so
     * a newer intent overwriting this field does not change which session they destroy.
     */
    private CommandSession commandSession;

    public MqttResponseService() {
        super(MqttResponseService.class.getName());
    }

    /**
     * The four extra keys must match those read in onHandleIntent; the command id is stored as
     * text and parsed back to a long in buildResponseJson.
     */
    public static Intent addDataToIntent(Intent intent, MqttPushInfo pushInfo) {
        intent.putExtra("UDID.extra_mqtt_push_info_response", pushInfo.getDeviceId());
        intent.putExtra("COMMAND.extra_mqtt_push_info_response", pushInfo.getCommand());
        intent.putExtra("TOPIC.extra_mqtt_push_info_response", pushInfo.getResponseTopic());
        intent.putExtra("COMMAND_ID.extra_mqtt_push_info_response", String.valueOf(pushInfo.getCommandId()));
        return intent;
    }

    /**
     * Accepts null and swallows destroy failures, so the callbacks never throw from here.
     */
    private void destroyCommandSession(CommandSession commandSession) {
        try {
            if (commandSession != null) {
                commandSession.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the reply body with fixed type 2 and status 200, echoing the command and its id and
     * naming this client, with data set to JSON null. For commandId "42" the id is written as the
     * number 42, while a non-numeric or null id throws NumberFormatException, which the catch in
     * onHandleIntent logs, so no reply is sent.
     */
    private JsonObject buildResponseJson(String command, String commandId, String clientID) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 2);
        jsonObject.addProperty("cmd", command);
        jsonObject.addProperty("cmd_id", Long.valueOf(commandId));
        jsonObject.addProperty("cli_id", clientID);
        jsonObject.addProperty("st", 200);
        jsonObject.add("data", null);
        return jsonObject;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Without the extras there is nothing to answer.
        if (intent == null) {
            Logger.d("MqttResponseService start with a null intent. Stop");
            return;
        }

        // Offline requests are dropped, not queued, so that push is never acknowledged.
        if (!NetworkUtils.isOnline()) {
            Logger.d("MqttResponseService stop. Network is not available");
            return;
        }

        Log.d(TAG, "Start try response to server");
        try {
            String registrationId = intent.getStringExtra("UDID.extra_mqtt_push_info_response");
            String responseCommand = intent.getStringExtra("COMMAND.extra_mqtt_push_info_response");
            String responseTopic = intent.getStringExtra("TOPIC.extra_mqtt_push_info_response");
            String commandId = intent.getStringExtra("COMMAND_ID.extra_mqtt_push_info_response");
            MqttPreferences mqttPreferences = new MqttPreferences();

            final CommandSession session = new CommandSession(AppApplication.getAppContext());
            commandSession = session;

            SharedPreferences sharedPreferences = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);

            DeviceProfile profile = new DeviceProfile();
            profile.setRegistrationId(registrationId);
            // The response topic taken from the push becomes the device topic for this reply.
            profile.setDeviceTopic(responseTopic);
            String clientId = mqttPreferences.getMqttClientId();
            profile.setClientId(clientId);
            profile.setAppTopic(mqttPreferences.getAppMqttTopic());
            profile.setUserName(mqttPreferences.getMqttAccessKey());
            profile.setPassword(mqttPreferences.getMqttSecretKey());

            String serverUrl = sharedPreferences.getString("String_server_location",
                    UrlUtils.getServerLocationDefault());

            String mqttUrl = UrlUtils.getMqttUrl(serverUrl);

            // Unlike the profile in MqttPushService, this one also sets TLS support from
            // DeviceCap.
            profile.setSupportTls(DeviceCap.supportTls());
            profile.setSkipLocalDiscovery(true);
            profile.setMqttServer(mqttUrl);
            profile.setMqttPort(UrlUtils.getMqttsPortDefault());

            commandSession.setDeviceProfile(profile);

            final JsonElement commandParams = buildResponseJson(responseCommand, commandId, clientId);

            CommandRequest commandRequest = new CommandRequest();
            // The command name is a fixed marker; the actual reply travels in the parameters JSON.
            commandRequest.setCommand("mqtt.NOT_A_DEVICE_COMMAND");
            commandRequest.setCommandParams(commandParams.toString());
            commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandResponse(String topic, String response) {
                    Log.d(TAG, "MqttResponseService - Success - " + commandId);
                    // Both outcomes destroy the session captured for this request.
                    destroyCommandSession(session);
                }

                @Override
                public void onCommandFailed() {
                    Log.d(TAG, "MqttResponseService - Fail - " + commandId);
                    destroyCommandSession(session);
                }
            });

            // onHandleIntent returns right after sending, so the session stays alive until one of
            // the callbacks destroys it.
            commandSession.sendCommandRequest(commandRequest);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
