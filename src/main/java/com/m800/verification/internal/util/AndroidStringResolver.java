/*
 * Resolves user-facing strings from the app's Android resources, either by resource id or by
 * resource name.
 */
package com.m800.verification.internal.util;

import android.content.Context;

public class AndroidStringResolver implements com.m800.verification.internal.VerificationTask.ResourceResolver {
    private Context context;

    public AndroidStringResolver(Context context) {
        this.context = context;
    }

    @Override
    public String getStringResource(int stringId) {
        // An id of 0 is treated as "no string" and yields an empty string instead of a resource
        // lookup.
        if (stringId == 0) {
            return "";
        } else {
            return context.getString(stringId);
        }
    }

    @Override
    public String getStringByKey(String key) {
        // Looks the name up among the "string" resources of the app's own package, then reads that
        // id.
        int stringId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return context.getString(stringId);
    }
}
