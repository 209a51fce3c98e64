/*
 * Adapts the native MSMEClient to the public M800Client interface. A static cache holds at most
 * one wrapper under a fixed key, created on first use by getOrCreate. That step also registers the
 * ClientEventCenter as the native delegate, so all later lookups and all event dispatch share the
 * same wrapper. Most methods check for a missing native client, log, and return a neutral value
 * (null, -1, false, an empty array or Stopped). Otherwise they translate public enums, maps and
 * push bundles into native types before delegating the call. Delegate registration is forwarded to
 * the ClientEventCenter singleton rather than kept here.
 */
package com.m800.msme.call;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.m800.msme.api.Log;
import com.m800.msme.api.M800Call;
import com.m800.msme.api.M800CallNotification;
import com.m800.msme.api.M800Client;
import com.m800.msme.api.M800ClientConfiguration;
import com.m800.msme.api.M800ClientDelegate;
import com.m800.msme.api.M800IncomingCall;
import com.m800.msme.api.M800OutgoingCall;
import com.m800.msme.jni.EMSMEVideoCallProfile;
import com.m800.msme.jni.MSMECall;
import com.m800.msme.jni.MSMEClient;
import com.m800.msme.jni.MSMEClientConfiguration;
import com.m800.msme.jni.MSMEClientState;
import com.m800.msme.jni.MSMEVideoCameraSelection;
import com.m800.msme.jni.StringList;
import com.m800.msme.jni.StringMap;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MSMEClientWrapper implements M800Client {
    /**
     * A plain HashMap with no synchronization. It holds only the one singleton entry written by
     * getOrCreate.
     */
    private static Map clientCache = new HashMap();
    private final MSMEClient client;
    private Context context;

    /**
     * Tolerates a null native client. Logging goes through getMediaEngineName, which returns an
     * empty string in that case, and the ClientFeature is attached only to a non-null client.
     */
    public MSMEClientWrapper(MSMEClient client) {
        this.client = client;
        Log.d("M800Client", "Create client with c++ object:" + client);
        Log.d("M800Client", "Using media engine:" + this.getMediaEngineName());
        if(client != null) {
            client.setClientFeature(ClientFeature.getInstance());
        }

    }

    @Nonnull
    protected static MSMEClientWrapper createDefault() {
        // Each call asks the native layer for a client, but once the singleton exists that client
        // is ignored and the cached wrapper comes back.
        MSMEClientWrapper defaultClient = getOrCreate(MSMEClient.createClient());
        return defaultClient;
    }

    @Nonnull
    protected static MSMEClientWrapper createWithContext(@Nonnull Context context) {
        // The context is stored on the shared wrapper, so it becomes visible to every later
        // createDefault and getOrCreate caller, including ClientFeature.isAppOnForeground.
        MSMEClientWrapper client = getOrCreate(MSMEClient.createClient());
        client.setContext(context);
        return client;
    }

    private void setContext(Context _context) {
        this.context = _context;
    }

    @Nullable
    public Context getContext() {
        return this.context;
    }

    // Returns the cached singleton wrapper, creating it on first use
    @Nonnull
    protected static MSMEClientWrapper getOrCreate(MSMEClient client) {
        // The argument is used only on the first call; afterwards the cached wrapper is returned
        // whatever client is passed. ClientEventCenter is registered only in this first branch, so
        // the native client receives the event hub exactly once.
        MSMEClientWrapper this_ = (MSMEClientWrapper)clientCache.get("MSMEClient-Singleton");
        if(this_ == null) {
            this_ = new MSMEClientWrapper(client);
            client.addClientDelegate(ClientEventCenter.getInstance());
            clientCache.put("MSMEClient-Singleton", this_);
        }

        return this_;
    }

    @Nonnull
    public String getMediaEngineName() {
        if(this.client == null) {
            Log.e("M800Client", "getMediaEngineName()-Exit(), NO JNI CLIENT");
            return "";
        } else {
            return this.client.getMediaEngineName();
        }
    }

    public void addClientDelegate(M800ClientDelegate delegate) {
        Log.d("M800Client", "addClientDelegate:" + delegate);
        ClientEventCenter.getInstance().addDelegate(delegate);
    }

    public void removeClientDelegate(M800ClientDelegate delegate) {
        Log.d("M800Client", "removeClientDelegate" + delegate);
        ClientEventCenter.getInstance().removeDelegate(delegate);
    }

    /**
     * Precondition: configuration must be a MsmeClientConfigurationWrapper, otherwise the cast
     * throws ClassCastException. ICE is switched on in the native configuration before start,
     * overriding whatever the caller set.
     */
    public void start(M800ClientConfiguration configuration) {
        if(this.client == null) {
            Log.e("M800Client", "start()-Exit(), NO JNI CLIENT");
        } else {
            MSMEClientConfiguration nativeConfig = ((MsmeClientConfigurationWrapper)configuration).getConfiguration();
            nativeConfig.setEnabledICE(true);
            this.client.start(nativeConfig);
        }
    }

    public void stop(boolean forceUnregister) {
        if(this.client == null) {
            Log.e("M800Client", "stop()-Exit(), NO JNI CLIENT");
        } else {
            this.client.stop(forceUnregister);
        }
    }

    @Nonnull
    public M800Client.M800ClientState getState() {
        if(this.client == null) {
            Log.e("M800Client", "getState()-Exit(), NO JNI CLIENT");
            return M800Client.M800ClientState.Stopped;
        } else {
            // Compares SWIG integer values rather than enum identity. Finialized and any unmatched
            // native state both map to Stopped; the unmatched case also logs.
            MSMEClientState nativeState = this.client.clientState();
            M800Client.M800ClientState foreignState = M800Client.M800ClientState.Stopped;
            int nativeStateValue = nativeState.swigValue();
            if(nativeStateValue == MSMEClientState.Finialized.swigValue()) {
                foreignState = M800Client.M800ClientState.Stopped;
            } else if(nativeStateValue == MSMEClientState.Initializing.swigValue()) {
                foreignState = M800Client.M800ClientState.Initializing;
            } else if(nativeStateValue == MSMEClientState.Initialized.swigValue()) {
                foreignState = M800Client.M800ClientState.Initialized;
            } else if(nativeStateValue == MSMEClientState.Configurating.swigValue()) {
                foreignState = M800Client.M800ClientState.Configurating;
            } else if(nativeStateValue == MSMEClientState.Ready.swigValue()) {
                foreignState = M800Client.M800ClientState.Ready;
            } else if(nativeStateValue == MSMEClientState.Registered.swigValue()) {
                foreignState = M800Client.M800ClientState.Registered;
            } else {
                Log.e("M800Client", "NOT APPLICABLE");
            }

            return foreignState;
        }
    }

    @Nullable
    public M800ClientConfiguration getCurrentConfiguration() {
        if(this.client == null) {
            Log.e("M800Client", "getCurrentConfiguration()-Exit(), NO JNI CLIENT");
            return null;
        } else {
            MSMEClientConfiguration nativeConfig = this.client.configuration();
            return nativeConfig == null?null:new MsmeClientConfigurationWrapper(nativeConfig);
        }
    }

    @Nullable
    public M800OutgoingCall createCall(String remoteNumber, String remoteName, String remoteUri, Map<String, String> optionalKeyValues, String preferredProtocol) {
        // The optional map is copied into a native StringMap, one set per entry, before the
        // null-client check. A null map leaves it empty.
        StringMap optional = new StringMap();
        if(optionalKeyValues != null) {
            for(String key : optionalKeyValues.keySet()) {
                optional.set(key, optionalKeyValues.get(key));
                Log.d("M800Client", "CreateCall key:" + key + " value:" + optionalKeyValues.get(key));
            }
        }

        if(this.client == null) {
            Log.e("M800Client", "createCall()-Exit(), NO JNI CLIENT");
            return null;
        } else {
            // A remote name is sent only together with a URI. An empty or null remoteUri clears
            // it: for example, remoteName "Alice" with remoteUri "" is passed as "". A null name
            // is also normalised to "", so the native call never receives null for it.
            if(TextUtils.isEmpty(remoteUri)) {
                remoteName = "";
            }

            if(remoteName == null) {
                remoteName = "";
            }

            MSMECall nativeCall = this.client.createCall(remoteNumber, remoteName, remoteUri, optional, preferredProtocol, false);
            // A null native result gives null instead of a wrapper.
            return nativeCall != null?MsmeCallWrapper.fromNativeCall(nativeCall):null;
        }
    }

    @Nullable
    public M800Call getCall(String callId) {
        // A null or empty id returns null without asking the native client.
        return callId != null && !callId.isEmpty()?MsmeCallWrapper.fromNativeCall(this.client.getCall(callId)):null;
    }

    @Nullable
    public M800Call getCurrentCall() {
        return MsmeCallWrapper.fromNativeCall(null);
    }

    public String[] getCurrentCalls() {
        if(this.client == null) {
            Log.e("M800Client", "getCurrentCalls()-Exit(), NO JNI CLIENT");
            return new String[0];
        } else {
            StringList list = this.client.getCurrentCalls();
            // The native list size is a long, narrowed to int to size the array. Entries are
            // copied in order.
            String[] stringArray = new String[(int)list.size()];

            for(int index = 0; index < list.size(); ++index) {
                stringArray[index] = list.get(index);
            }

            return stringArray;
        }
    }

    public int getNumOfCalls() {
        if(this.client == null) {
            Log.e("M800Client", "notifyNetworkChange()-Exit(), NO JNI CLIENT");
            return -1;
        } else {
            return this.client.getNumOfCalls();
        }
    }

    public int getNumOfActiveCallsExcept(String exceptThisCall) {
        if(this.client == null) {
            Log.e("M800Client", "notifyNetworkChange()-Exit(), NO JNI CLIENT");
            return -1;
        } else {
            return this.client.getNumOfActiveCallsExcept(exceptThisCall);
        }
    }

    public boolean hasCallActiveExcept(String exceptThisCall) {
        if(this.client == null) {
            Log.e("M800Client", "notifyNetworkChange()-Exit(), NO JNI CLIENT");
            return false;
        } else {
            return this.client.hasCallActiveExcept(exceptThisCall);
        }
    }

    /**
     * This no-argument form counts all calls and is true when more than one exists.
     */
    public boolean hasCallActiveExcept() {
        if(this.client == null) {
            Log.e("M800Client", "notifyNetworkChange()-Exit(), NO JNI CLIENT");
            return false;
        } else {
            return this.client.getNumOfCalls() > 1;
        }
    }

    public void connect() {
        if(this.client == null) {
            Log.e("M800Client", "connect()-Exit(), NO JNI CLIENT");
        } else {
            this.client.connect();
        }
    }

    public void notifyNetworkChange() {
        if(this.client == null) {
            Log.e("M800Client", "notifyNetworkChange()-Exit(), NO JNI CLIENT");
        } else {
            this.client.notifyNetworkChange();
        }
    }

    @Nullable
    public M800IncomingCall catchRemoteNotification(Bundle pushInfo) {
        Log.d("M800Client", "catchRemoteNotification()");
        // Guards run in order: missing bundle, missing native client, then a bundle that is
        // neither a missed-call nor an incoming-call notification. Each of these returns null.
        if(pushInfo == null) {
            Log.e("M800Client", "catchRemoteNotification()-Exit(-1) push info is null.");
            return null;
        } else if(this.client == null) {
            Log.e("M800Client", "catchRemoteNotification()-Exit(-2), NO JNI CLIENT");
            return null;
        } else if(!M800CallNotification.isMissedCallNotification(pushInfo) && !M800CallNotification.isIncomingCallNotification(pushInfo)) {
            Log.e("M800Client", "catchRemoteNotification()-Exit(-3), Neither incoming call nor missed call notification");
            return null;
        } else {
            Log.d("M800Client", "catchRemoteNotification()-pushInfo:" + pushInfo);
            // Builds the native parameters: all entries via ConversionUtils, plus short keys "t"
            // from type, "f" and "c" from caller and callId (only when caller is present), and
            // "media" from m.
            StringMap params = ConversionUtils.toStringMap(pushInfo);
            params.set("t", pushInfo.getString("type"));
            if(pushInfo.containsKey("caller")) {
                params.set("f", pushInfo.getString("caller"));
                params.set("c", pushInfo.getString("callId"));
            }

            if(pushInfo.containsKey("m")) {
                params.set("media", pushInfo.getString("m"));
            }

            // Native exceptions are logged and swallowed, so both a thrown error and a null native
            // call end in a null return.
            try {
                MSMECall nativeCall = this.client.catchRemoteNotification(params);
                if(nativeCall != null) {
                    MsmeCallWrapper retCall = MsmeCallWrapper.fromNativeCall(nativeCall);
                    Log.d("M800Client", "catchRemoteNotification()-Exit(0)");
                    return retCall;
                }
            } catch (Exception e) {
                Log.e("M800Client", "CatchRemoteNotification() throw a exception:", e);
            }

            return null;
        }
    }

    /**
     * Builds the same native parameters as catchRemoteNotification except for "media", and does
     * not check the notification type first. Failures are only logged.
     */
    public void rejectCallSinceBusyWithRemoteNotification(Bundle pushInfo) {
        Log.d("M800Client", "rejectCallSinceBusyWithRemoteNotification()");
        if(pushInfo == null) {
            Log.e("M800Client", "rejectCallSinceBusyWithRemoteNotification()-Exit() push info is null.");
        } else if(this.client == null) {
            Log.e("M800Client", "rejectCallSinceBusyWithRemoteNotification()-Exit(), NO JNI CLIENT");
        } else {
            Log.d("M800Client", "rejectCallSinceBusyWithRemoteNotification()-pushInfo:" + pushInfo);
            StringMap params = ConversionUtils.toStringMap(pushInfo);
            params.set("t", pushInfo.getString("type"));
            if(pushInfo.containsKey("caller")) {
                params.set("f", pushInfo.getString("caller"));
                params.set("c", pushInfo.getString("callId"));
            }

            try {
                this.client.rejectCallSinceBusyWithRemoteNotification(params);
            } catch (Exception e) {
                Log.e("M800Client", "rejectCallSinceBusyWithRemoteNotification() throw a exception:", e);
            }

        }
    }

    public void setVideoCallProfile(M800Client.M800VideoCallProfile videoProfile) {
        if(this.client == null) {
            Log.e("M800Client", "setVideoCallProfile()-Exit(), NO JNI CLIENT");
        } else {
            // Starts from CIF 15 fps, which stays in place for any profile not listed in the
            // switch.
            EMSMEVideoCallProfile nativeProfile = EMSMEVideoCallProfile.eMSME_VIDEO_CALL_PROFILE_CIF_15FPS;
            switch(videoProfile) {
            case M800_VIDEO_CALL_PROFILE_QCIF_15FPS:
                nativeProfile = EMSMEVideoCallProfile.eMSME_VIDEO_CALL_PROFILE_QCIF_15FPS;
                break;
            case M800_VIDEO_CALL_PROFILE_QCIF_30FPS:
                nativeProfile = EMSMEVideoCallProfile.eMSME_VIDEO_CALL_PROFILE_QCIF_30FPS;
                break;
            case M800_VIDEO_CALL_PROFILE_CIF_30FPS:
                nativeProfile = EMSMEVideoCallProfile.eMSME_VIDEO_CALL_PROFILE_CIF_30FPS;
                break;
            case M800_VIDEO_CALL_PROFILE_480P_15FPS:
                nativeProfile = EMSMEVideoCallProfile.eMSME_VIDEO_CALL_PROFILE_480P_15FPS;
                break;
            case M800_VIDEO_CALL_PROFILE_480P_30FPS:
                nativeProfile = EMSMEVideoCallProfile.eMSME_VIDEO_CALL_PROFILE_480P_30FPS;
                break;
            case M800_VIDEO_CALL_PROFILE_VGA_15FPS:
                nativeProfile = EMSMEVideoCallProfile.eMSME_VIDEO_CALL_PROFILE_VGA_15FPS;
                break;
            case M800_VIDEO_CALL_PROFILE_VGA_30FPS:
                nativeProfile = EMSMEVideoCallProfile.eMSME_VIDEO_CALL_PROFILE_VGA_30FPS;
                break;
            case M800_VIDEO_CALL_PROFILE_720HD_15FPS:
                nativeProfile = EMSMEVideoCallProfile.eMSME_VIDEO_CALL_PROFILE_720HD_15FPS;
                break;
            case M800_VIDEO_CALL_PROFILE_720HD_30FPS:
                nativeProfile = EMSMEVideoCallProfile.eMSME_VIDEO_CALL_PROFILE_720HD_30FPS;
            }

            this.client.setVideoCallProfile(nativeProfile);
        }
    }

    public void selectVideoCamera(M800Client.M800VideoCameraSelection cameraChoice) {
        if(this.client == null) {
            Log.e("M800Client", "selectVideoCamera()-Exit(), NO JNI CLIENT");
        } else {
            // Any choice other than front or back falls through to the unspecified native value.
            MSMEVideoCameraSelection nativeChoice = MSMEVideoCameraSelection.eMSME_VC_UNSPECIFIED;
            switch(cameraChoice) {
            case M800_VIDEO_CAMERA_FRONT:
                nativeChoice = MSMEVideoCameraSelection.eMSME_VC_FRONT;
                break;
            case M800_VIDEO_CAMERA_BACK:
                nativeChoice = MSMEVideoCameraSelection.eMSME_VC_BACK;
            }

            this.client.selectVideoCamera(nativeChoice);
        }
    }
}
