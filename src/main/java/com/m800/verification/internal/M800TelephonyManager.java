package com.m800.verification.internal;

import android.Manifest.permission;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.m800.verification.internal.PhoneVerification.PhoneState;
import com.m800.verification.internal.util.DeviceIdSource;
import com.m800.verification.internal.util.Logger2;
import com.m800.verification.internal.util.PermissionChecker2;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Android implementation of the telephony hooks used by phone verification. It places and ends
 * calls, prunes the call log, reports SIM and operator state, and relays phone-state broadcasts to
 * registered listeners.
 */
public class M800TelephonyManager implements PhoneVerification.TelephonyProvider
{
    private static final String LOG_TAG = M800TelephonyManager.class.getSimpleName();

    private DeviceIdSource settings;
    private Context context;

    private Logger2 logger;

    private TelephonyManager telephonyManager;

    private DeviceInfo deviceInfo;

    private boolean listening = false;

    private PhoneStateReceiver phoneStateReceiver;

    private PhoneStateDispatcher listeners = new PhoneStateDispatcher();

    private PermissionChecker2 permissionChecker;

    /**
     * Pins the intent to the first activity from the system phone or telecom package, so
     * ACTION_CALL never opens another dialer or a chooser. Returns false and leaves the intent
     * unchanged when no such activity resolves.
     */
    private boolean resolvePhoneComponent(Intent intent)
    {
        final List<ResolveInfo> intents =
                context.getPackageManager().queryIntentActivities(intent, 0);

        for (final ResolveInfo resolveInfo : intents)
        {
            final ComponentName component = new ComponentName(
                    resolveInfo.activityInfo.applicationInfo.packageName,
                    resolveInfo.activityInfo.name);
            final String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            // The phone package is compared case-insensitively, the telecom package exactly.
            if("com.android.phone".equalsIgnoreCase(packageName) || "com.android.server.telecom".equals(
                    packageName))
            {
                intent.setComponent(component);
                return true;
            }
        }

        return false;
    }

    /**
     * Removes call-log rows whose number equals the given string exactly, with no normalization,
     * so "+15550100" does not match "5550100". Any exception is printed and swallowed, never
     * passed to the caller.
     */
    private void deleteCallLogEntries(String number)
    {
        logger.logDebug(LOG_TAG, "clearCallLog " + number);
        Cursor managedCursor = null;
        try
        {
            final Uri calls = CallLog.Calls.CONTENT_URI;
            // Only the five newest entries by date are examined, so an older matching call stays
            // in the log. The limit rides on the sort-order argument.
            managedCursor = context.getContentResolver()
                    .query(calls,
                            null, null,
                            null, CallLog.Calls.DATE + " DESC LIMIT 5");
            if(managedCursor != null)
            {
                final int id = managedCursor.getColumnIndex(
                        CallLog.Calls._ID);
                final int date = managedCursor.getColumnIndex(
                        CallLog.Calls.DATE);
                final int phone = managedCursor.getColumnIndex(
                        CallLog.Calls.NUMBER);
                logger.logDebug(LOG_TAG, "Calllog found: " + managedCursor.getCount());
                // Cancels any sync on the call-log URI before rows are removed.
                context.getContentResolver().cancelSync(calls);
                if(managedCursor.moveToFirst())
                {
                    do
                    {
                        final String callId = managedCursor.getString(id);
                        final long callTime = managedCursor.getLong(date);
                        final String callPhoneNumber = managedCursor.getString(phone);
                        if(callPhoneNumber != null && callPhoneNumber.equals(number))
                        {
                            final Date callDate = new Date(callTime);
                            final SimpleDateFormat sdf = new SimpleDateFormat(
                                    "dd/MM/yy HH:mm");
                            final String dateString = sdf.format(callDate);
                            // Each row is deleted by its own _ID, so only matching rows among the
                            // five are removed.
                            final int deleted = context.getContentResolver().delete(
                                    CallLog.Calls.CONTENT_URI,
                                    CallLog.Calls._ID + "=" + callId, null);
                            logger.logDebug(LOG_TAG, "Delete call log "
                                    + deleted + ": " + number + " @" + dateString);
                        }
                    } while(managedCursor.moveToNext());
                }
                else
                {
                    logger.logError(LOG_TAG, "No call record is found.");
                }
            }
            else
            {
                logger.logError(LOG_TAG, "Cannot get call log cursor.");
            }
        }
        catch(final Exception e)
        {
            System.out.print("Exception here " + e);
        }
        finally
        {
            if(managedCursor != null)
            {
                managedCursor.close();
            }
        }
    }

    @Override
    public void addPhoneStateListener(PhoneVerification.PhoneStateListener2 listener)
    {
        listeners.addListener(listener);
    }

    @Override
    public void removePhoneStateListener(PhoneVerification.PhoneStateListener2 listener)
    {
        listeners.removeListener(listener);
    }

    @Override
    public boolean hasNetworkOperator()
    {
        final String operator = telephonyManager.getNetworkOperator();
        return operator != null && !operator.isEmpty();
    }

    @Override
    public boolean isReachable()
    {
        final DeviceInfo deviceInfo = getDeviceInfo();
        return deviceInfo.isSecondSimReady() || deviceInfo.isSimReady();
    }

    @Override
    public boolean isReady()
    {
        final DeviceInfo deviceInfo = getDeviceInfo();
        return deviceInfo.hasSecondDeviceId() && deviceInfo.isSecondSimReady()
                && deviceInfo.isSimReady();
    }

    @Override
    public boolean isInCall()
    {
        // Ringing and off-hook both count as in call.
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    @Override
    public void clearCallLog(String number)
    {
        deleteCallLogEntries(number);

    }

    @Override
    public void callNumber(String number)
    {
        final Intent phoneCallIntent =
                new Intent(Intent.ACTION_CALL);
        // NEW_TASK is required to start an activity from a context that is not an activity.
        phoneCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        phoneCallIntent.setData(Uri.parse("tel:" + number));
        if(resolvePhoneComponent(phoneCallIntent))
        {
            context.startActivity(phoneCallIntent);
        }
    }

    @Override
    public void setListening(boolean listening)
    {
        final boolean wasListening = this.listening;
        if(listening)
        {
            if(!wasListening)
            {
                if(phoneStateReceiver == null)
                {
                    phoneStateReceiver = new PhoneStateReceiver(this);
                }

                this.listening = true;
                context.registerReceiver(phoneStateReceiver,
                        new IntentFilter("android.intent.action.PHONE_STATE"));
            }
        }
        else
        {
            if(wasListening)
            {
                context.unregisterReceiver(phoneStateReceiver);
                // The next start builds a fresh receiver whose last state begins at idle, so call
                // state from before the stop is forgotten.
                phoneStateReceiver = null;
            }
        }
        this.listening = listening;
    }

    @Override
    public boolean isListening()
    {
        return listening;
    }

    @Override
    public boolean canPlaceCall()
    {
        final Intent phoneCallIntent =
                new Intent(Intent.ACTION_CALL);
        phoneCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        phoneCallIntent.setData(Uri.parse("tel:"));
        return resolvePhoneComponent(phoneCallIntent);
    }

    @Override
    public boolean hasCallLogPermissions()
    {
        return permissionChecker.hasPermission(permission.READ_CALL_LOG)
                && permissionChecker.hasPermission(permission.WRITE_CALL_LOG);
    }

    public M800TelephonyManager(Context context, Logger2 logger,
                                DeviceIdSource settings)
    {
        telephonyManager = (android.telephony.TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        this.logger = logger;
        this.context = context;
        permissionChecker = new PermissionChecker2(this.context, logger);
        this.settings = settings;
    }

    /**
     * Built on first use and cached, so SIM and ID readings reflect the first query, not later
     * changes.
     */
    private DeviceInfo getDeviceInfo()
    {
        if(deviceInfo == null)
        {
            deviceInfo = new DeviceInfo(context, logger);
        }
        return deviceInfo;
    }

    @Override
    public boolean endCall()
    {
        try
        {
            final Class c = Class.forName(telephonyManager.getClass().getName());
            final Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            final Object telephonyService = m.invoke(telephonyManager);

            final Class telephonyClass = Class.forName(telephonyService.getClass().getName());
            final Method endCallMethod = telephonyClass.getDeclaredMethod("endCall");
            endCallMethod.invoke(telephonyService);

            return true;
        }
        catch(Exception e)
        {
            logger.logDebug(LOG_TAG, "PhoneStateReceiver **" + e.toString());

        }
        return false;
    }

    @Override
    public boolean isNetworkRoaming()
    {
        logger.logDebug(LOG_TAG, "mTelephonyManager.isNetworkRoaming() " + telephonyManager.isNetworkRoaming());
        return telephonyManager.isNetworkRoaming();
    }

    @Override
    public String getLine1Number()
    {
        return telephonyManager.getLine1Number();
    }

    @Override
    public String getDeviceId()
    {
        return settings.getDeviceId();
    }

    @Override
    public PhoneVerification.OperatorInfo getOperatorInfo()
    {
        String networkMNC = "";
        String networkMCC = "";
        final String networkOperator = telephonyManager.getNetworkOperator();
        if(networkOperator != null && networkOperator.length() >= 5)
        {
            networkMCC = networkOperator.substring(0, 3);
            networkMNC = networkOperator.substring(3);
        }

        String simMnc = "";
        String simMcc = "";
        final String simOperator = telephonyManager.getSimOperator();
        if(simOperator != null && simOperator.length() >= 5)
        {
            simMcc = simOperator.substring(0, 3);
            simMnc = simOperator.substring(3);
        }

        // The constructor takes MNC before MCC for both SIM and network.
        return new PhoneVerification.OperatorInfo(simMnc, simMcc, networkMNC, networkMCC);
    }

    /**
     * Signals that a slot-indexed telephony method is missing or failed. The message is the method
     * name.
     */
    private static class GeminiMethodNotFoundException extends Exception
    {
        private static final long serialVersionUID = -996812356902545308L;

        public GeminiMethodNotFoundException(String info)
        {
            super(info);
        }
    }

    /**
     * Reads information from telephony manager for multi-sim devices using
     * reflection.
     */
    private static class DeviceInfo
    {
        private static final String LOG_TAG = M800TelephonyManager.class.getSimpleName() + "$d";

        private boolean simReady;
        private boolean secondSimReady;

        private String deviceId;
        private String secondDeviceId;

        private Logger2 logger;

        /**
         * Each value is read in three steps: the "Gemini" slot methods, then the plain
         * slot-indexed methods, then the single-SIM values set first. A later step runs only when
         * the earlier one threw for either slot.
         */
        public DeviceInfo(Context context, Logger2 logger)
        {
            this.logger = logger;
            final TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            // A null second ID is what hasSecondDeviceId reports as absent.
            secondDeviceId = null;
            try
            {
                deviceId = readSlotString(context, "getDeviceIdGemini", 0);
                secondDeviceId = readSlotString(context, "getDeviceIdGemini", 1);
            }
            catch(GeminiMethodNotFoundException e)
            {
                logger.logWarning(LOG_TAG, e.getMessage());
                try
                {
                    deviceId = readSlotString(context, "getDeviceId", 0);
                    secondDeviceId = readSlotString(context, "getDeviceId", 1);
                }
                catch(GeminiMethodNotFoundException e1)
                {
                    logger.logWarning(LOG_TAG, e1.getMessage());
                }
            }

            simReady = telephonyManager.getSimState()
                    == TelephonyManager.SIM_STATE_READY;
            // The second slot counts as not ready unless a slot-indexed method reports otherwise.
            secondSimReady = false;
            try
            {
                simReady = readSlotSimState(context, "getSimStateGemini", 0);
                secondSimReady = readSlotSimState(context, "getSimStateGemini", 1);
            }
            catch(GeminiMethodNotFoundException e)
            {
                logger.logWarning(LOG_TAG, e.getMessage());
                try
                {
                    simReady = readSlotSimState(context, "getSimState", 0);
                    secondSimReady = readSlotSimState(context, "getSimState", 1);
                }
                catch(GeminiMethodNotFoundException e1)
                {
                    logger.logWarning(LOG_TAG, e1.getMessage());
                }
            }
        }

        /**
         * Calls methodName(int) on the runtime telephony class by reflection. Any failure becomes
         * GeminiMethodNotFoundException so the caller can try the next method family. A null
         * result is returned as null.
         */
        private String readSlotString(Context context,
                                      String methodName,
                                      int slot) throws GeminiMethodNotFoundException
        {
            String info;
            final TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try
            {
                final Object result = Class.forName(telephonyManager.getClass().getName()).getMethod(
                        methodName, int.class).invoke(telephonyManager, slot);
                if(result != null)
                {
                    info = result.toString();
                }
                else
                {
                    info = null;
                }
            }
            catch(Exception e)
            {
                throw new GeminiMethodNotFoundException(methodName);
            }
            return info;
        }

        /**
         * True only when the string form of the result parses to SIM_STATE_READY. Null or another
         * state gives false. A non-numeric result throws, like a missing method.
         */
        private boolean readSlotSimState(Context context,
                                         String methodName,
                                         int slot) throws GeminiMethodNotFoundException
        {
            boolean simReady = false;
            final TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try
            {
                final Object result = Class.forName(telephonyManager.getClass().getName()).getMethod(
                        methodName, int.class).invoke(telephonyManager, slot);
                if(result != null && Integer.parseInt(result.toString()) == TelephonyManager.SIM_STATE_READY)
                {
                    simReady = true;
                }
            }
            catch(Exception e)
            {
                throw new GeminiMethodNotFoundException(methodName);
            }
            return simReady;
        }

        public boolean isSimReady()
        {
            return simReady;
        }

        public boolean isSecondSimReady()
        {
            return secondSimReady;
        }

        public boolean hasSecondDeviceId()
        {
            return secondDeviceId != null;
        }
    }

    /**
     * Turns PHONE_STATE broadcasts into INCOMING, END, DIALED and OUTGOING events. Holds the
     * manager weakly, so events stop once it is collected instead of keeping it alive.
     */
    private static class PhoneStateReceiver extends BroadcastReceiver
    {
        private WeakReference managerRef;
        private Logger2 logger;
        /**
         * Starts at 0, which equals CALL_STATE_IDLE, so the first ringing broadcast reads as a new
         * incoming call.
         */
        private int lastState;

        public PhoneStateReceiver(M800TelephonyManager manager)
        {
            managerRef = new WeakReference(manager);
            logger = manager.logger;
        }

        /**
         * Unknown state strings map to idle.
         */
        private int toCallState(String incomingState)
        {
            int state = android.telephony.TelephonyManager.CALL_STATE_IDLE;
            if(incomingState.equals(android.telephony.TelephonyManager.EXTRA_STATE_IDLE))
            {
                return android.telephony.TelephonyManager.CALL_STATE_IDLE;
            }
            else if(incomingState.equals(android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK))
            {
                return android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
            }
            else if(incomingState.equals(android.telephony.TelephonyManager.EXTRA_STATE_RINGING))
            {
                return android.telephony.TelephonyManager.CALL_STATE_RINGING;
            }
            else
            {
                return state;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            final BaseBundle bundle = intent.getExtras();
            if(bundle != null)
            {
                final String incomingPhoneState = bundle.getString("state");
                if(incomingPhoneState != null && managerRef.get() != null)
                {
                    final String incomingPhoneNumber = bundle.getString("incoming_number");
                    final int currentState = toCallState(incomingPhoneState);
                    boolean notify = false;
                    PhoneState phoneState = PhoneState.IDLE;

                    // Transitions: IDLE to RINGING is INCOMING, RINGING to IDLE is END, OFFHOOK to
                    // IDLE is DIALED, and OFFHOOK from anything but RINGING is OUTGOING. A
                    // repeated OFFHOOK broadcast fires OUTGOING again.
                    if(currentState == android.telephony.TelephonyManager.CALL_STATE_RINGING
                            && lastState == android.telephony.TelephonyManager.CALL_STATE_IDLE)
                    {
                        phoneState = PhoneState.INCOMING;
                        notify = true;
                    }
                    else if(currentState == android.telephony.TelephonyManager.CALL_STATE_IDLE
                            && lastState == android.telephony.TelephonyManager.CALL_STATE_RINGING)
                    {
                        phoneState = PhoneState.END;
                        // Reset here because the update below is skipped while lastState is
                        // RINGING.
                        lastState = android.telephony.TelephonyManager.CALL_STATE_IDLE;
                        notify = true;
                    }
                    else if(currentState == android.telephony.TelephonyManager.CALL_STATE_IDLE
                            && lastState == android.telephony.TelephonyManager.CALL_STATE_OFFHOOK)
                    {
                        phoneState = PhoneState.DIALED;
                        notify = true;
                    }
                    else if(currentState == android.telephony.TelephonyManager.CALL_STATE_OFFHOOK
                            && lastState != android.telephony.TelephonyManager.CALL_STATE_RINGING)
                    {
                        phoneState = PhoneState.OUTGOING;
                        notify = true;
                    }

                    if(notify)
                    {
                        ((M800TelephonyManager) managerRef.get()).listeners.onPhoneStateChanged(phoneState,
                                incomingPhoneNumber);
                    }

                    // lastState sticks at RINGING until idle. Answering (RINGING to OFFHOOK)
                    // therefore fires nothing, and the later hang-up reports END, not DIALED.
                    if(lastState != android.telephony.TelephonyManager.CALL_STATE_RINGING)
                    {
                        lastState = currentState;
                    }
                }
            }
        }
    }

    /**
     * Fans each event out to every listener in registration order. A listener added twice gets
     * each event twice, and one remove drops one copy.
     */
    private static class PhoneStateDispatcher implements PhoneVerification.PhoneStateListener2
    {
        private final List<PhoneVerification.PhoneStateListener2> listeners
                = new ArrayList<>();

        public void addListener(PhoneVerification.PhoneStateListener2 listener)
        {
            synchronized(listeners)
            {
                listeners.add(listener);
            }
        }

        public void removeListener(PhoneVerification.PhoneStateListener2 listener)
        {
            synchronized(listeners)
            {
                listeners.remove(listener);
            }
        }

        @Override
        public void onPhoneStateChanged(final PhoneState state,
                                        final String number)
        {
            synchronized(listeners)
            {
                // Callbacks run under the list lock on the main thread, where receivers run by
                // default. A listener that adds or removes listeners inside its callback changes
                // the list mid-iteration.
                for(PhoneVerification.PhoneStateListener2 listener : listeners)
                {
                    listener.onPhoneStateChanged(state, number);
                }
            }
        }
    }
}
