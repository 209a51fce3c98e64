/*
 * Turns a list of FbParam into an Android Bundle for Firebase event logging. It picks the typed
 * put method from the runtime class of each value.
 */
package com.p2p.analytic.firebase;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public class FbUtils {
    public static final String FB_PARAM_STRING_APP_VERSION = "App_Version";
    public static final String FB_PARAM_STRING_REASON = "Reason";
    public static final String FB_PARAM_STRING_FW_VERSION = "FW_Version";
    public static final String FB_PARAM_STRING_MODEL_ID = "Model_Id";
    public static final String FB_PARAM_STRING_STREAM_MODE = "Stream_Mode";
    public static final String FB_PARAM_STRING_NETWORK_TYPE = "Network_Type";
    public static final String FB_PARAM_STRING_TIME = "Time";
    public static final String FB_PARAM_STRING_SUCCESS = "Success";

    /**
     * Returns null, not an empty Bundle, when the list is null or empty, and
     * FirebaseAnalyticsController passes that result straight to logEvent. A list whose params are
     * all invalid gives an empty Bundle instead.
     */
    public static Bundle buildFbEventParams( List<FbParam> fbParams){
        Bundle params = null;

        if(fbParams != null && fbParams.size() > 0){
            params = new Bundle();
            for(FbParam param : fbParams){
                // Params with a null or empty name, or a null value, are skipped. A null element
                // in the list throws here on getName.
                if(!TextUtils.isEmpty(param.getName()) && param.getValue() != null ){
                    // Values of any other type, such as Short or a custom object, match no branch
                    // and are dropped. A repeated name overwrites the earlier entry in the Bundle.
                    if( param.getValue() instanceof Boolean){
                        params.putBoolean(param.getName(), (Boolean) param.getValue());
                    }
                    else if( param.getValue() instanceof Integer){
                        params.putInt(param.getName(), (Integer) param.getValue());
                    }
                    else if( param.getValue() instanceof Long){
                        params.putLong(param.getName(), (Long) param.getValue());
                    }
                    else if( param.getValue() instanceof String){
                        params.putString(param.getName(), (String) param.getValue());
                    }
                    else if( param.getValue() instanceof Float){
                        params.putFloat(param.getName(), (Float) param.getValue());
                    }
                    else if( param.getValue() instanceof Double){
                        params.putDouble(param.getName(), (Double) param.getValue());
                    }
                }
            }
        }
        return params;
    }
}
