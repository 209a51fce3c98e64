/*
 * Turns each request into an explicit intent aimed at P2pService, carrying an action string plus
 * extras, and hands it to startService. Each public static method returns true once startService
 * returns without throwing, and false for a null context or a caught exception; true means only
 * that startService accepted the intent, not that the service has acted on it. The action and
 * extra key strings are literals here, so whatever reads them must use exactly the same text.
 */
package com.p2p;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class P2pServiceHelper {

    private static P2pServiceHelper instance;

    private P2pServiceHelper() {
    }

    /**
     * Shared by every method below; the explicit component means the intent can only target
     * P2pService, and callers add extras to the returned intent.
     */
    public static Intent createIntent(Context ctx, String action) {
        return new Intent(ctx, P2pService.class).setAction(action);
    }

    /**
     * Synchronized on the class so racing first calls build just one instance; it carries no
     * state, since every other method is static.
     */
    public synchronized static P2pServiceHelper getInstance() {
        if (instance == null) {
            instance = new P2pServiceHelper();
        }
        return instance;
    }

    /**
     * Same action as the overload below but with no force-local extra, so the reader sees that
     * extra as absent.
     */
    public static boolean initP2pSession(Context ctx, String deviceId) {
        if (ctx == null) return false;
        Intent p2pServiceIntent = createIntent(ctx, "P2pService_action_init_p2p_client");
        p2pServiceIntent.putExtra("P2pService_extra_string_p2p_device_id", deviceId);
        try {
            ctx.startService(p2pServiceIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean initP2pSession(Context ctx, String deviceId, boolean forceLocal) {
        if (ctx == null) return false;
        Intent p2pServiceIntent = createIntent(ctx, "P2pService_action_init_p2p_client");
        p2pServiceIntent.putExtra("P2pService_extra_string_p2p_device_id", deviceId);
        p2pServiceIntent.putExtra("P2pService_extra_boolean_force_local", forceLocal);
        try {
            ctx.startService(p2pServiceIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The local-only flag and the fallback timeout travel under the same keys that
     * setForceLocalInSameNetwork uses, but with a distinct force-init action.
     */
    public static boolean forceInitP2pSession(Context ctx, String deviceId,
                                              boolean useLocalConnectOnly,
                                              long maxTimeout2FallbackLocal) {
        if (ctx != null) {
            Intent p2pServiceIntent = createIntent(ctx, "P2pService_action_force_init_p2p_session");
            p2pServiceIntent.putExtra("P2pService_extra_string_p2p_device_id", deviceId);
            p2pServiceIntent.putExtra("P2pService_extra_boolean_force_local_in_same_network", useLocalConnectOnly);
            p2pServiceIntent.putExtra("P2pService_extra_long_force_local_timeout", maxTimeout2FallbackLocal);
            try{
                ctx.startService(p2pServiceIntent);
                return true;
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * Carries only the force-local flag, without the timeout that the same-network variant sends.
     */
    public static boolean setForceLocal(Context ctx, String deviceId, boolean forceLocal) {
        if(ctx != null) {
            Intent p2pServiceIntent = createIntent(ctx, "P2pService_action_force_local");
            p2pServiceIntent.putExtra("P2pService_extra_string_p2p_device_id", deviceId);
            p2pServiceIntent.putExtra("P2pService_extra_boolean_force_local", forceLocal);
            try {
                ctx.startService(p2pServiceIntent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public static boolean setForceLocalInSameNetwork(Context ctx, String deviceId,
                                                     boolean forceLocalInSameNetwork, long timeout) {
        if(ctx != null){
            Intent p2pServiceIntent = createIntent(ctx, "P2pService_action_update_force_local_in_same_network");
            p2pServiceIntent.putExtra("P2pService_extra_string_p2p_device_id", deviceId);
            p2pServiceIntent.putExtra("P2pService_extra_boolean_force_local_in_same_network", forceLocalInSameNetwork);
            p2pServiceIntent.putExtra("P2pService_extra_long_force_local_timeout", timeout);
            try {
                ctx.startService(p2pServiceIntent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * A null or empty list sends the start action with no device extra. Otherwise the list is
     * encoded as one JSON string, with the TypeToken keeping the List<P2pDevice> element type;
     * only IllegalStateException is caught here, so other exceptions reach the caller.
     */
    public static boolean startP2pService(Context ctx, List<P2pDevice> p2pDeviceList) {
        if (ctx != null) {
            Intent intent = createIntent(ctx, "P2pService_action_start");
            if(p2pDeviceList != null && p2pDeviceList.size() > 0){
                Type collectionType = new TypeToken<List<P2pDevice>>(){}.getType();
                intent.putExtra("P2pService_extra_p2p_device_list", new Gson().toJson(p2pDeviceList, collectionType));
            }
            try {
                ctx.startService(intent);
                return true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public static boolean updateP2pDeviceStatus(Context ctx, String deviceId, int status) {
        if (ctx != null) {
            Intent intent = createIntent(ctx, "P2pService_action_update_device_status");
            intent.putExtra("P2pService_extra_string_p2p_device_id", deviceId);
            // The status is put as an int extra, so a reader must fetch it with an int getter.
            intent.putExtra("P2pService_extra_string_p2p_device_status", status);
            try {
                ctx.startService(intent);
                return true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


}
