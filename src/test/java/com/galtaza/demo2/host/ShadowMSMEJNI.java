package com.galtaza.demo2.host;

import com.m800.msme.jni.MSMECall;
import com.m800.msme.jni.MSMECallDelegate;
import com.m800.msme.jni.MSMECallDirection;
import com.m800.msme.jni.MSMECallRef;
import com.m800.msme.jni.MSMEClient;
import com.m800.msme.jni.MSMEClientConfiguration;
import com.m800.msme.jni.MSMEClientResource;
import com.m800.msme.jni.MSMEClientState;
import com.m800.msme.jni.StringList;
import com.m800.msme.jni.StringMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in for the msme call engine's native methods (MSMEJNI, in libmsmeVie, built for
 * Android devices only). The methods the chat SDK's calls go through keep the engine's state in
 * memory: one client, ready once started; the calls made to a remote user or taken from an
 * incoming call's push, each with its id, direction and remote user, dialled, ended when hung up or
 * rejected (the call's delegate is told it terminated, then that it is destroyed); the string maps
 * and lists handed over; the call servers (resources: host, port, protocol) of the configuration it
 * is started with. The engine sets up no media and reaches no call server. Every other native
 * method does nothing and returns 0, false or null, as Robolectric runs a native method it has no
 * implementation for.
 */
@Implements(className = "com.m800.msme.jni.MSMEJNI", isInAndroidSdk = false)
public class ShadowMSMEJNI {

    /** A call the engine holds. */
    public static final class Call {
        public final String id;
        public final boolean outgoing;
        /** The remote user, as the SDK named it to the engine (outgoing) or the push did (incoming). */
        public final String remote;
        /** Whether it was dialled (outgoing), and whether hung up or rejected. */
        public boolean dialled;
        public boolean terminated;
        private MSMECallDelegate delegate;

        Call(String id, boolean outgoing, String remote) {
            this.id = id;
            this.outgoing = outgoing;
            this.remote = remote;
        }
    }

    private static final Map<Long, Call> calls = new LinkedHashMap<>();
    private static final Map<Long, Map<String, String>> maps = new HashMap<>();
    private static final Map<Long, List<String>> lists = new HashMap<>();
    /** Each configuration's resources (each a map of host, port and protocol), and those the engine last started with. */
    private static final Map<Long, List<Map<String, String>>> configurations = new HashMap<>();
    private static List<Map<String, String>> resources = new ArrayList<>();
    private static long lastHandle;
    private static boolean started;

    /** The calls the engine was handed, in order. */
    public static synchronized List<Call> calls() {
        return new ArrayList<>(calls.values());
    }

    /** The resources (the call servers: host, port, protocol) the engine last started with. */
    public static synchronized List<Map<String, String>> resources() {
        return new ArrayList<>(resources);
    }

    @Resetter
    public static synchronized void reset() {
        calls.clear();
        maps.clear();
        lists.clear();
        configurations.clear();
        resources = new ArrayList<>();
        started = false;
    }

    private static synchronized long add(Call call) {
        calls.put(++lastHandle, call);
        return lastHandle;
    }

    @Implementation
    protected static synchronized long MSMEClient_createClient() {
        return ++lastHandle;
    }

    @Implementation
    protected static synchronized long MSMEAudio_getAudioRef() {
        return ++lastHandle;
    }

    @Implementation
    protected static synchronized long MSMEClientConfiguration_createConfiguration() {
        return ++lastHandle;
    }

    @Implementation
    protected static synchronized long MSMEClientResource_createResource(long params, StringMap jParams) {
        maps.put(++lastHandle, new HashMap<>(maps.get(params)));
        return lastHandle;
    }

    @Implementation
    protected static synchronized void MSMEClientResource_setHost(long resource, MSMEClientResource jResource, String host) {
        maps.get(resource).put("host", host);
    }

    @Implementation
    protected static synchronized void MSMEClientResource_setPort(long resource, MSMEClientResource jResource, int port) {
        maps.get(resource).put("port", String.valueOf(port));
    }

    @Implementation
    protected static synchronized void MSMEClientResource_setProtocol(long resource, MSMEClientResource jResource,
                                                                      String protocol) {
        maps.get(resource).put("protocol", protocol);
    }

    @Implementation
    protected static synchronized void MSMEClientConfiguration_setResource(long configuration,
                                                                           MSMEClientConfiguration jConfiguration,
                                                                           long resource, MSMEClientResource jResource) {
        configurations.computeIfAbsent(configuration, c -> new ArrayList<>()).add(maps.get(resource));
    }

    @Implementation
    protected static synchronized void MSMEClient_start(long client, MSMEClient jClient, long configuration,
                                                        MSMEClientConfiguration jConfiguration) {
        resources = configurations.getOrDefault(configuration, new ArrayList<>());
        started = true;
    }

    @Implementation
    protected static synchronized int MSMEClient_clientState(long client, MSMEClient jClient) {
        return (started ? MSMEClientState.Ready : MSMEClientState.Initializing).swigValue();
    }

    @Implementation
    protected static synchronized long MSMEClient_createCall(long client, MSMEClient jClient, String remoteNumber,
                                                             String remoteName, String remoteUri, long optional,
                                                             StringMap jOptional, String preferredProtocol,
                                                             boolean isPushCall) {
        return add(new Call("call-" + (lastHandle + 1), true, remoteNumber));
    }

    /** An incoming call from its push: the call id ("c") and the caller ("f"). */
    @Implementation
    protected static synchronized long MSMEClient_catchRemoteNotification(long client, MSMEClient jClient, long params,
                                                                          StringMap jParams) {
        Map<String, String> push = maps.get(params);
        return add(new Call(push.get("c"), false, push.get("f")));
    }

    @Implementation
    protected static synchronized long MSMEClient_getCall(long client, MSMEClient jClient, String callId) {
        for (Map.Entry<Long, Call> call : calls.entrySet()) {
            if (call.getValue().id.equals(callId)) {
                return call.getKey();
            }
        }
        return 0;
    }

    /** The ids of the calls not ended. */
    @Implementation
    protected static synchronized long MSMEClient_getCurrentCalls(long client, MSMEClient jClient) {
        List<String> ids = new ArrayList<>();
        for (Call call : calls.values()) {
            if (!call.terminated) {
                ids.add(call.id);
            }
        }
        lists.put(++lastHandle, ids);
        return lastHandle;
    }

    @Implementation
    protected static synchronized long StringList_size(long list, StringList jList) {
        return lists.get(list).size();
    }

    @Implementation
    protected static synchronized String StringList_get(long list, StringList jList, int index) {
        return lists.get(list).get(index);
    }

    @Implementation
    protected static synchronized String MSMECall_callId(long call, MSMECall jCall) {
        return calls.get(call).id;
    }

    @Implementation
    protected static synchronized String MSMECall_pushCallId(long call, MSMECall jCall) {
        return calls.get(call).outgoing ? null : calls.get(call).id;
    }

    @Implementation
    protected static synchronized boolean MSMECall_isPushCall(long call, MSMECall jCall) {
        return !calls.get(call).outgoing;
    }

    @Implementation
    protected static synchronized int MSMECall_direction(long call, MSMECall jCall) {
        return (calls.get(call).outgoing ? MSMECallDirection.Outgoing : MSMECallDirection.Incoming).swigValue();
    }

    @Implementation
    protected static synchronized String MSMECall_remoteUsername(long call, MSMECall jCall) {
        return calls.get(call).remote;
    }

    @Implementation
    protected static synchronized void MSMECall_addCallDelegate(long call, MSMECall jCall, long delegate,
                                                                MSMECallDelegate jDelegate) {
        calls.get(call).delegate = jDelegate;
    }

    @Implementation
    protected static synchronized void MSMECall_dial__SWIG_1(long call, MSMECall jCall) {
        calls.get(call).dialled = true;
    }

    @Implementation
    protected static void MSMECall_hangup__SWIG_0(long call, MSMECall jCall, String reason, boolean busy) {
        terminate(call, jCall);
    }

    @Implementation
    protected static void MSMECall_hangup__SWIG_1(long call, MSMECall jCall, String reason) {
        terminate(call, jCall);
    }

    @Implementation
    protected static void MSMECall_hangup__SWIG_2(long call, MSMECall jCall) {
        terminate(call, jCall);
    }

    @Implementation
    protected static void MSMECall_reject(long call, MSMECall jCall, String reason) {
        terminate(call, jCall);
    }

    /** A call hung up or rejected ends, and the engine tells the call's delegate: terminated, then destroyed. */
    private static void terminate(long call, MSMECall jCall) {
        MSMECallDelegate delegate;
        synchronized (ShadowMSMEJNI.class) {
            Call ended = calls.get(call);
            ended.terminated = true;
            delegate = ended.delegate;
        }
        if (delegate != null) {
            delegate.callTerminated(new MSMECallRef(jCall), 0, new StringMap());
            delegate.callWillDestroy(new MSMECallRef(jCall), 0);
        }
    }

    /** A call's reference is the call's own handle. */
    @Implementation
    protected static long new_MSMECallRef(long call, MSMECall jCall) {
        return call;
    }

    @Implementation
    protected static long MSMECallRef_lock(long ref, MSMECallRef jRef) {
        return ref;
    }

    @Implementation
    protected static synchronized long new_StringMap() {
        maps.put(++lastHandle, new HashMap<>());
        return lastHandle;
    }

    @Implementation
    protected static synchronized void StringMap_set(long map, StringMap jMap, String key, String value) {
        maps.get(map).put(key, value);
    }

    @Implementation
    protected static synchronized boolean StringMap_empty(long map, StringMap jMap) {
        return maps.get(map).isEmpty();
    }

    @Implementation
    protected static synchronized String StringMap_get(long map, StringMap jMap, String key) {
        return maps.get(map).get(key);
    }
}
