/*
 * Fans out native client events to application delegates. A single instance is registered on the
 * native client by MSMEClientWrapper.getOrCreate and receives each callback from the native layer.
 * It wraps the native client and call references into the cached MSMEClientWrapper and
 * MsmeCallWrapper objects, then passes them to every registered delegate that is still reachable.
 * Delegates are held weakly in a concurrent map keyed by hash code, so adds and removes may run
 * while an event iterates, and the application must keep its own strong reference for a delegate
 * to keep receiving events. An exception thrown by one delegate is logged and does not stop
 * delivery to the rest.
 */
package com.m800.msme.call;

import com.m800.msme.api.Log;
import com.m800.msme.api.M800ClientDelegate;
import com.m800.msme.jni.MSMECall;
import com.m800.msme.jni.MSMECallRef;
import com.m800.msme.jni.MSMEClient;
import com.m800.msme.jni.MSMEClientDelegate;
import com.m800.msme.jni.MSMEClientRef;
import com.m800.msme.jni.StringMap;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClientEventCenter extends MSMEClientDelegate {
    private static final String TAG = "M800ClientEventCenter";
    /**
     * Created eagerly at class load, so every caller of getInstance shares this one hub and its
     * delegate map.
     */
    private static ClientEventCenter instance = new ClientEventCenter();
    // Delegates keyed by their hash code, held weakly
    private Map delegates = new ConcurrentHashMap();

    private ClientEventCenter() {
    }

    public static ClientEventCenter getInstance() {
        return instance;
    }

    /**
     * Registers a delegate under the decimal string of its hashCode. A null delegate, or one whose
     * key is already present, is only logged. The outcome code (-1 for null, 1 for a duplicate, 0
     * for added) goes to the log and is not returned. Two distinct delegates with equal hash codes
     * share a key, so the second is treated as already added and never receives events.
     */
    public void addDelegate(M800ClientDelegate deleate) {
        Log.d(TAG, "addClientDeleate()");
        int retValue;
        if(deleate == null) {
            Log.e(TAG, "Error: cannot add null delegate.");
            retValue = -1;
        } else {
            String key = String.valueOf(deleate.hashCode());
            if(this.delegates.containsKey(key)) {
                Log.w(TAG, "Warning: already had this delegate:" + deleate);
                retValue = 1;
            } else {
                // Only a weak reference is stored. Once the caller drops the delegate it can be
                // collected; its entry stays in the map but is skipped at dispatch because get()
                // returns null.
                this.delegates.put(key, new WeakReference(deleate));
                retValue = 0;
            }
        }

        Log.d(TAG, "addClientDelegate()-Exit:" + retValue);
    }

    /**
     * Removes by the same hashCode key used in addDelegate, so any object with an equal hash code
     * removes that entry. An unknown key is a no-op.
     */
    public void removeDelegate(M800ClientDelegate deleate) {
        if(deleate == null) {
            Log.w(TAG, "Warning: cannot remove null delegate");
        } else {
            String key = String.valueOf(deleate.hashCode());
            this.delegates.remove(key);
        }
    }

    public boolean isNeedToRemove() {
        return false;
    }

    public String uniqueKey() {
        return this.toString();
    }

    /**
     * Every event method below follows this pattern: iterate the map values, skip cleared
     * references, fetch the shared wrapper for the locked native client, and call the matching
     * delegate method inside a try, so one failing delegate only produces a log line.
     */
    public void onOodResponse(MSMEClientRef client, long oodNSUID, long seqNumber, short statusCode, boolean isHandled) {
        Log.d(TAG, "onOodResponse");
        Iterator iterator = this.delegates.values().iterator();

        while(iterator.hasNext()) {
            WeakReference ref = (WeakReference)iterator.next();
            M800ClientDelegate deleate = (M800ClientDelegate)ref.get();
            if(deleate != null) {
                // getOrCreate returns the cached singleton wrapper, so every delegate receives the
                // same MSMEClientWrapper object. The lock happens once per live delegate, not once
                // per event.
                MSMEClientWrapper wrapper = MSMEClientWrapper.getOrCreate(client.lock());

                try {
                    deleate.onOodResponse(wrapper, oodNSUID, seqNumber, statusCode, isHandled);
                } catch (Exception e) {
                    Log.e(TAG, "onOodResponse() - Cannot execute on delegate:" + deleate);
                }
            }
        }

    }

    public void onClientNotReady(MSMEClientRef client, int errorCode, StringMap extraInfo) {
        Log.d(TAG, "onClientNotReady");
        Iterator iterator = this.delegates.values().iterator();

        while(iterator.hasNext()) {
            WeakReference delegateRef = (WeakReference)iterator.next();
            M800ClientDelegate delegate = (M800ClientDelegate)delegateRef.get();
            if(delegate != null) {
                MSMEClientWrapper wrapper = MSMEClientWrapper.getOrCreate(client.lock());

                try {
                    // Delegates receive null in the extra-info slot here and in the other
                    // lifecycle callbacks below; the native StringMap is not forwarded.
                    delegate.onClientNotReady(wrapper, errorCode, null);
                } catch (Exception e) {
                    Log.e(TAG, "onClientNotReady() - Cannot execute on delegate:" + delegate);
                }
            }
        }

    }

    public void onClientRegistered(MSMEClientRef client, StringMap extraInfo) {
        Log.d(TAG, "onClientRegistered");
        Iterator iterator = this.delegates.values().iterator();

        while(iterator.hasNext()) {
            WeakReference delegateRef = (WeakReference)iterator.next();
            M800ClientDelegate delegate = (M800ClientDelegate)delegateRef.get();
            if(delegate != null) {
                MSMEClientWrapper wrapper = MSMEClientWrapper.getOrCreate(client.lock());

                try {
                    delegate.onClientRegistered(wrapper, null);
                } catch (Exception e) {
                    Log.e(TAG, "onClientRegistered() - Cannot execute on delegate:" + delegate);
                }
            }
        }

    }

    public void onClientInitialized(MSMEClientRef client, StringMap extraInfo) {
        Log.d(TAG, "onClientInitialized");
        Iterator iterator = this.delegates.values().iterator();

        while(iterator.hasNext()) {
            WeakReference delegateRef = (WeakReference)iterator.next();
            M800ClientDelegate delegate = (M800ClientDelegate)delegateRef.get();
            if(delegate != null) {
                MSMEClientWrapper wrapper = MSMEClientWrapper.getOrCreate(client.lock());

                try {
                    delegate.onClientInitialized(wrapper, null);
                } catch (Exception e) {
                    Log.e(TAG, "onClientInitialized() - Cannot execute on delegate:" + delegate);
                }
            }
        }

    }

    public void onClientReady(MSMEClientRef client, StringMap extraInfo) {
        Log.d(TAG, "onClientReady");
        Iterator iterator = this.delegates.values().iterator();

        while(iterator.hasNext()) {
            WeakReference delegateRef = (WeakReference)iterator.next();
            M800ClientDelegate delegate = (M800ClientDelegate)delegateRef.get();
            if(delegate != null) {
                MSMEClientWrapper wrapper = MSMEClientWrapper.getOrCreate(client.lock());

                try {
                    delegate.onClientReady(wrapper, null);
                } catch (Exception e) {
                    Log.e(TAG, "onClientReady() - Cannot execute on delegate:" + delegate);
                }
            }
        }

    }

    public void onIncomingCall(MSMEClientRef client, MSMECallRef inCall, StringMap pushInfo) {
        Log.d(TAG, "onIncomingCall");
        Iterator iterator = this.delegates.values().iterator();

        while(iterator.hasNext()) {
            WeakReference delegateRef = (WeakReference)iterator.next();
            M800ClientDelegate delegate = (M800ClientDelegate)delegateRef.get();
            if(delegate != null) {
                // The native client and call are locked and wrapped inside the loop, once per live
                // delegate, so with no live delegates no locking or wrapping takes place. pushInfo
                // is handed on as the native StringMap unchanged.
                MSMEClient nativeClient = client.lock();
                MSMECall nativeCall = inCall.lock();
                MSMEClientWrapper wrapper = MSMEClientWrapper.getOrCreate(nativeClient);
                MsmeCallWrapper inCallWrapper = MsmeCallWrapper.fromNativeCall(nativeCall);

                try {
                    delegate.onIncomingCall(wrapper, inCallWrapper, pushInfo);
                } catch (Exception e) {
                    Log.e(TAG, "onIncomingCall() - Cannot execute on delegate:" + delegate);
                }
            }
        }

    }

    public void onCallReconcile(MSMEClientRef client, MSMECallRef targetCall, MSMECallRef outgoingCall, boolean success, StringMap pushInfo) {
        Log.d(TAG, "CallReconcile");
        Iterator iterator = this.delegates.values().iterator();

        while(iterator.hasNext()) {
            WeakReference delegateRef = (WeakReference)iterator.next();
            M800ClientDelegate delegate = (M800ClientDelegate)delegateRef.get();
            if(delegate != null) {
                // Both call references are locked and wrapped per delegate. The success flag and
                // the native pushInfo map are passed through unchanged.
                MSMEClient nativeClient = client.lock();
                MSMECall nativeTargetCall = targetCall.lock();
                MSMECall nativeOutgoingCall = outgoingCall.lock();
                MSMEClientWrapper wrapper = MSMEClientWrapper.getOrCreate(nativeClient);
                MsmeCallWrapper targetCallWrapper = MsmeCallWrapper.fromNativeCall(nativeTargetCall);
                MsmeCallWrapper outgoingCallWrapper = MsmeCallWrapper.fromNativeCall(nativeOutgoingCall);

                try {
                    delegate.onCallReconcile(wrapper, targetCallWrapper, outgoingCallWrapper, success, pushInfo);
                } catch (Exception e) {
                    Log.e(TAG, "onCallReconcile() - Cannot execute on delegate:" + delegate);
                }
            }
        }

    }
}
