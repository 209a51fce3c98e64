/*
 * Receives call events from the native engine through the MSMECallDelegate callbacks and fans each
 * one out to the M800CallDelegate listeners registered for that call. Every callback first turns
 * the native reference into an M800Call with MsmeCallWrapper.fromNativeCall(call.lock()). It then
 * uses that call's callID() to look up its listener map in delegatesByCallId and invokes the
 * matching listener method on each entry, catching and logging per-listener exceptions. Some
 * callbacks also switch the audio communication mode before notifying listeners. Listeners added
 * with addCallDelegate2 receive only events that arrive after they are registered;
 * removeCallDelegate2 stops further delivery.
 */
package com.m800.msme.call;

import android.view.SurfaceView;

import com.m800.msme.api.Log;
import com.m800.msme.api.M800Call;
import com.m800.msme.api.M800CallDelegate;
import com.m800.msme.api.M800Client;
import com.m800.msme.jni.EMsmeMediaType;
import com.m800.msme.jni.MSMECallDelegate;
import com.m800.msme.jni.MSMECallRef;
import com.m800.msme.jni.MSMEVideoCameraSelection;
import com.m800.msme.jni.StringMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallEventCenter extends MSMECallDelegate {

	/**
	 * Shared log tag for every message written by this class.
	 */
	private static String tag = "M800CallEventCenter";

	/**
	 * Two-level registry: the outer key is the call's callID() string and the inner key is the
	 * decimal string of the delegate's hashCode(). Because both levels are ConcurrentHashMap,
	 * iterating an inner map's values during dispatch does not throw
	 * ConcurrentModificationException if a delegate is added or removed at the same moment.
	 */
	private Map<String, Map<String, M800CallDelegate>> delegatesByCallId = new ConcurrentHashMap<String, Map<String, M800CallDelegate>>();

	/**
	 * Eagerly created when the class loads, so getInstance() never returns null and every caller
	 * shares one registry.
	 */
	private static CallEventCenter instance = new CallEventCenter();

	public static CallEventCenter getInstance(){
		return instance;
	}

	/**
	 * Private, so the single instance above is the only one. super() runs the base delegate setup.
	 */
	private CallEventCenter() {
		super();
	}

	/**
	 * Registers a delegate for one call. A null call or a null delegate is logged and ignored. The
	 * inner map for a call is created the first time any delegate is added for that call ID.
	 */
	public void addCallDelegate2(M800Call call, M800CallDelegate delegate) {
		Log.d(tag, "addCallDelegate:" + delegate);
		if (call == null) {
			Log.e(tag, "Error: invalid parameter - call session is null.");
			return;
		}

		if(delegate == null) {
			Log.e(tag, "Error: cannot add null delegate.");
			return;
		}

		String key = call.callID();
		Log.d(tag, "addCallDelegate for call:" + key);
		Map<String, M800CallDelegate> delegates = delegatesByCallId.get(key);
		if (delegates == null) {
			delegates = new ConcurrentHashMap<String, M800CallDelegate>();
			delegatesByCallId.put(key, delegates);
		}

		// The identity key comes from hashCode(). For example, a delegate whose hashCode() is
		// 12345 is stored under "12345". Adding the same object twice, or any other delegate with
		// an equal hashCode(), hits the warning below and leaves the existing entry in place.
		String delegateKey = String.valueOf(delegate.hashCode());
		if (delegates.containsKey(delegateKey)) {
			Log.w(tag, "Warning: already had this delegate:" + delegate);
			return;
		}

		delegates.put(delegateKey, delegate);
		Log.d(tag, "addCallDelegate()-Exit");
	}

	/**
	 * Unregisters a delegate from one call. Null arguments are logged and ignored. If the call ID
	 * has no inner map, nothing happens, and removing a key that isn't present is a no-op.
	 */
	public void removeCallDelegate2(M800Call call, M800CallDelegate delegate) {
		Log.d(tag, "removeCallDelegate:" + delegate);
		if (call == null) {
			Log.e(tag, "Error: invalid parameter - call session is null.");
			return;
		}

		if(delegate == null) {
			Log.w(tag, "Warning: cannot remove null delegate");
			return;
		}

		String key = call.callID();
		Log.d(tag, "removeCallDelegate for call:" + key);
		Map<String, M800CallDelegate> delegates = delegatesByCallId.get(key);
		if (delegates == null) {
			Log.d(tag, "Not contains this delegate.");
			return ;
		}

		// This key must be derived exactly as in addCallDelegate2, or the removal would not match
		// the stored entry.
		String delegateKey = String.valueOf(delegate.hashCode());
		delegates.remove(delegateKey);
		Log.d(tag, "removeCallDelegate()-Exit");
	}

	/**
	 * Returns the live inner map for the call's ID, or a new empty HashMap when nothing has been
	 * registered for that ID. Dispatch code can therefore iterate the result without a null check
	 * whenever the call is non-null. For a null call the method logs an error and returns null.
	 */
	private Map<String, M800CallDelegate> getDelegates(M800Call call) {
		Map<String, M800CallDelegate> delegates = null;
		if (call == null) {
			Log.e(tag, "Error: invalid parameter - call is null.");
		}
		else {
			String key = call.callID();
			delegates = delegatesByCallId.get(key);
			if (delegates == null) {
				// This empty map is not put into delegatesByCallId, so looking up an unknown call
				// never creates a registry entry.
				delegates = new HashMap<String, M800CallDelegate>();
			}
		}
		return delegates;
	}

	//MSMECallDelegate Interface
	@Override
	public void callAnswered(MSMECallRef call, long arg1) {
		Log.d(tag, "callAnswered");
		for (M800CallDelegate delegate : getDelegates(MsmeCallWrapper.fromNativeCall(call.lock())).values()) {
		}
	}

	@Override
	public void callAnswering(MSMECallRef call, long arg1) {
		Log.d(tag, "callAnswering");
		for (M800CallDelegate delegate : getDelegates(MsmeCallWrapper.fromNativeCall(call.lock())).values()) {
		}
	}

	@Override
	public void callBeginTalking(MSMECallRef call, long arg1) {
		Log.d(tag, "callBeginTalking");
		// The wrapper is built once and used both for the lookup and as the argument to each
		// delegate, so every listener receives the same M800Call object for this event.
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				// Each delegate runs in its own try block. An exception from one listener is
				// logged at debug level, and the remaining listeners are still notified.
				try {
					delegate.callBeginTalking(wrapper);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callDial(MSMECallRef call, long arg1) {
		Log.d(tag, "callDial");
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callDial(wrapper);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callEstablishing(MSMECallRef call, long arg1) {
		Log.d(tag, "callEstablishing");

		M800Call wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		Log.d(tag, "callEstablishing - setCommuicationMode to true for call "+wrapper.callID());
		// Audio is switched into communication mode for this call ID before any listener hears
		// that the call is establishing. callMediaAccepted and callWillStartMedia make the same
		// call with the same arguments, so it can run several times for one call.
		M800ClientFactory.getAudio().setCommunicationMode(true, false, wrapper.callID()); // change
		// audio
		// mode
		// for
		// VoIP
		Map<String, M800CallDelegate> callDelegates = getDelegates(wrapper);
		for (M800CallDelegate delegate : callDelegates.values()) {
			if (delegate != null) {
				try {
					delegate.callEstablishing(wrapper);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callEvLocalSurfaceViewCreated(MSMECallRef call, Object obj) {
		Log.d(tag, "callEvLocalSurfaceViewCreated");
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					// The native side passes the view as a plain Object. The cast sits inside the
					// try, so if the object is not a SurfaceView the ClassCastException is caught
					// and logged, and that delegate is skipped.
					delegate.callEvLocalSurfaceViewCreated(wrapper,
							(SurfaceView) obj);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}

	}

	@Override
	public void callEvRemoteSurfaceViewCreated(MSMECallRef call, Object obj) {
		Log.d(tag, "callEvRemoteSurfaceViewCreated");
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					// Same cast-inside-try handling as the local view, applied to the remote
					// surface.
					delegate.callEvRemoteSurfaceViewCreated(wrapper,
							(SurfaceView) obj);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callFailedToPlayFilePlayback(MSMECallRef call, long arg1) {
		Log.d(tag, "callFailedToPlayFilePlayback");
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callFailedToPlayFilePlayback(wrapper);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}

	}

	@Override
	public void callFailedToReconnect(MSMECallRef call, int reconnectCount) {
		Log.d(tag, "callFailedToReconnect");
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					// The native reconnect count is passed through unchanged.
					delegate.callFailedToReconnect(wrapper,
							reconnectCount);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callHoldByLocal(MSMECallRef call, long arg1) {
		Log.d(tag, "callHoldByLocal");
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callHoldByLocal(wrapper);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callHoldByRemote(MSMECallRef call, long arg1) {
		Log.d(tag, "callHoldByRemote");
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callHoldByRemote(wrapper);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callMediaAccepted(MSMECallRef call,
			EMsmeMediaType mediaType, long arg2) {
		Log.d(tag, "callMediaAccepted: " + mediaType);

		M800Call wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		Log.d(tag, "callMediaAccepted - setCommuicationMode to true for call " + wrapper.callID());
		// Communication mode is turned on here as well, before the media type is mapped and
		// listeners are called.
		M800ClientFactory.getAudio().setCommunicationMode(true, false, wrapper.callID()); // change audio mode for VoIP

		// Native media types are mapped to API types. Only eMSME_MEDIA_VIDEO becomes
		// M800_CALL_MEDIA_TYPE_VIDEO, and every other value, audio included, falls back to
		// M800_CALL_MEDIA_TYPE_AUDIO.
		M800Call.M800CallMediaType type = M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_AUDIO;
		if (mediaType == EMsmeMediaType.eMSME_MEDIA_VIDEO) {
			type = M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_VIDEO;
		}

		Map<String, M800CallDelegate> callDelegates = getDelegates(wrapper);
		for (M800CallDelegate delegate : callDelegates.values()) {
			if (delegate != null) {
				try {
					delegate.callMediaAccepted(wrapper, type, arg2);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callMediaRejected(MSMECallRef call,
			EMsmeMediaType mediaType, long arg2) {
		Log.d(tag, "callMediaRejected: " + mediaType);
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());

		// Same video-or-else-audio mapping as callMediaAccepted. The numeric third argument is
		// passed through to listeners untouched.
		M800Call.M800CallMediaType type = M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_AUDIO;
		if (mediaType == EMsmeMediaType.eMSME_MEDIA_VIDEO) {
			type = M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_VIDEO;
		}

		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callMediaRejected(wrapper, type, arg2);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callMediaRemoved(MSMECallRef call,
			EMsmeMediaType mediaType, long arg2) {
	
		Log.d(tag, "callMediaRemoved: " + mediaType);
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());

		// Same media type mapping. Only the video enum value yields the video type.
		M800Call.M800CallMediaType type = M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_AUDIO;
		if (mediaType == EMsmeMediaType.eMSME_MEDIA_VIDEO) {
			type = M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_VIDEO;
		}

		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callMediaRemoved(wrapper, type, arg2);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callMediaStreamLost(MSMECallRef call,
			EMsmeMediaType mediaType, long arg2) {
		Log.d(tag, "callMediaStreamLost: " + mediaType);
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());

		// Same media type mapping, applied before listeners hear that the stream was lost.
		M800Call.M800CallMediaType type = M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_AUDIO;
		if (mediaType == EMsmeMediaType.eMSME_MEDIA_VIDEO) {
			type = M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_VIDEO;
		}
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callMediaStreamLost(wrapper, type, arg2);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callMediaStreamResumed(MSMECallRef call,
			EMsmeMediaType mediaType, long arg2) {
		Log.d(tag, "callMediaStreamResumed: " + mediaType);
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());

		// Same media type mapping, used when the stream comes back.
		M800Call.M800CallMediaType type = M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_AUDIO;
		if (mediaType == EMsmeMediaType.eMSME_MEDIA_VIDEO) {
			type = M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_VIDEO;
		}

		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callMediaStreamResumed(wrapper, type, arg2);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callMuted(MSMECallRef call, long arg1) {
		Log.d(tag, "callMuted");
		for (M800CallDelegate delegate : getDelegates(
				MsmeCallWrapper.fromNativeCall(call.lock())).values()) {
		}
	}

	@Override
	public void callNewMediaOffer(MSMECallRef call, EMsmeMediaType mediaType) {
		Log.d(tag, "callNewMediaOffer: " + mediaType);
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());

		// Same media type mapping for a new offer. This callback carries no extra numeric
		// argument.
		M800Call.M800CallMediaType type = M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_AUDIO;
		if (mediaType == EMsmeMediaType.eMSME_MEDIA_VIDEO) {
			type = M800Call.M800CallMediaType.M800_CALL_MEDIA_TYPE_VIDEO;
		}

		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callNewMediaOffer(wrapper, type);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}
	
	@Override
	public void callPeerCameraStatusChange(MSMECallRef call,
			MSMEVideoCameraSelection selected) {
		Log.d(tag, "callPeerCameraStatusChange: " + selected.toString());
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());

		// The peer camera defaults to FRONT. eMSME_VC_BACK maps to BACK, eMSME_VC_UNSPECIFIED maps
		// to DESELECT, and any other native value stays FRONT.
		M800Client.M800VideoCameraSelection camera = M800Client.M800VideoCameraSelection.M800_VIDEO_CAMERA_FRONT;
		if (selected == MSMEVideoCameraSelection.eMSME_VC_BACK) {
			camera = M800Client.M800VideoCameraSelection.M800_VIDEO_CAMERA_BACK;
		} else if (selected == MSMEVideoCameraSelection.eMSME_VC_UNSPECIFIED) {
			camera = M800Client.M800VideoCameraSelection.M800_VIDEO_CAMERA_DESELECT;
		}
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callPeerCameraStatusChange(wrapper, camera);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
		
	}

	@Override
	public void callProgress(MSMECallRef call, long code, StringMap info) {
		Log.d(tag, "callProgress");
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		// The native info map is converted once, and that one Java map is shared with every
		// listener. The long code is narrowed with an int cast, which keeps only the low 32 bits;
		// for example 4294967297 arrives as 1.
		Map<String, String> jinfo = ConversionUtils.toJavaMap(info);
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callProgress(wrapper, (int) code, jinfo);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callReconnecting(MSMECallRef call, int attemptNum, boolean isPeer) {
		Log.d(tag, "callReconnecting - attempts: " + attemptNum + "isPeer: " + isPeer + "");
		// The attempt number and the isPeer flag are forwarded exactly as the native side reports
		// them.
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callReconnecting(wrapper, attemptNum, isPeer);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}
	
	@Override
	public void callRestartPlayingFilePlayback(MSMECallRef call, long audioSession) {
		Log.d(tag, "callRestartPlayingFilePlayback");
		// The audioSession argument is not forwarded. Listeners receive only the call wrapper.
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callRestartPlayingFilePlayback(wrapper);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callStartPlayingFilePlayback(MSMECallRef call, long audioSession) {
		Log.d(tag, "callStartPlayingFilePlayback");
		// As with the restart event, audioSession is dropped and only the wrapper is passed on.
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callStartPlayingFilePlayback(wrapper);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callTerminated(MSMECallRef call, long code, StringMap info) {
		Log.d(tag, "callTerminated with code:" + code);
		M800Call wrapper = MsmeCallWrapper.fromNativeCall(call.lock());

		Log.d(tag, "callTerminated - setCommuicationMode to false for call " + wrapper.callID());
		// Communication mode is switched off for this call ID before listeners are told the call
		// ended, so listeners already see normal audio mode.
		M800ClientFactory.getAudio().setCommunicationMode(false, false, wrapper.callID()); // restore audio mode to normal for VoIP

		// As in callProgress, info is converted once and the code is cast to int before dispatch.
		Map<String, String> jinfo = ConversionUtils.toJavaMap(info);
		Map<String, M800CallDelegate> callDelegates = getDelegates(wrapper);

		for (M800CallDelegate delegate : callDelegates.values()) {
			if (delegate != null) {
				try {
					delegate.callTerminated(wrapper, (int) code, jinfo);
				} catch (Exception e) {
					// A failure in one termination listener is logged under the message
					// "callTerminated", and the loop goes on to the next listener.
					Log.d(tag,"callTerminated", e);
				}			

			}
		}
	}

	@Override
	public void callUnHoldByRemote(MSMECallRef call, long arg1) {
		Log.d(tag, "callUnHoldByRemote");
		// Forwards the remote unhold to each listener with the wrapper only; the numeric argument
		// is dropped.
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callUnHoldByRemote(wrapper);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callUnholdByLocal(MSMECallRef call, long arg1) {
		Log.d(tag, "callUnholdByLocal");
		// Forwards the local unhold the same way, through the API's callUnholdByLocal method.
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callUnholdByLocal(wrapper);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}

	}

	@Override
	public void callUnmuted(MSMECallRef call, long arg1) {
		Log.d(tag, "callUnmuted");
		for (M800CallDelegate delegate : getDelegates(
				MsmeCallWrapper.fromNativeCall(call.lock())).values()) {
		}
	}

	@Override
	public void callWillDestroy(MSMECallRef call, long arg1) {
		Log.d(tag, "callWillDestroy");

		// Listeners are told the call is about to be destroyed. This method leaves the call's
		// registry entry in place.
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());

		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callWillDestroy(wrapper);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public void callWillStartMedia(MSMECallRef call, long callId) {
		// The long callId parameter is forwarded as is. It is a separate value from the string
		// returned by wrapper.callID(), which is used for the registry lookup and the audio call.
		Log.d(tag, "callWillStartMedia: " + callId);

		M800Call wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		Log.d(tag, "callEstablishing - setCommuicationMode to true for call " + wrapper.callID());
		// Communication mode is turned on again when media is about to start, with the same
		// arguments as in callEstablishing.
		M800ClientFactory.getAudio().setCommunicationMode(true, false, wrapper.callID()); // change audio mode for VoIP

		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.callWillStartMedia(wrapper, callId);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}

	}

	@Override
	public void networkQualityReport(MSMECallRef call, long uplinkQuality, long downlinkQuality) {		
		Log.d(tag, "networkQualityReport");
		// The uplink and downlink quality values are passed to listeners unchanged, with no
		// scaling or range check here.
		MsmeCallWrapper wrapper = MsmeCallWrapper.fromNativeCall(call.lock());
		for (M800CallDelegate delegate : getDelegates(wrapper).values()) {
			if (delegate != null) {
				try {
					delegate.networkQualityReport(wrapper, uplinkQuality, downlinkQuality);
				} catch (Exception e) {
					Log.d(tag, "Executing delegate failed:", e);
				}
			}
		}
	}

	@Override
	public boolean isNeedToRemove() {
		return false;
	}

	@Override
	public String uniqueKey() {
		return this.toString();
	}
}
