/*
 * Reads call push notifications from an Android Bundle and builds an IntentFilter for their
 * broadcast actions. Keys are short: t (falling back to type), c, f, message and sender, and each
 * reader returns null or false for a null bundle. The type string is compared with a private enum
 * whose entries match either a short name or a long alias, and the filter registers the
 * package-qualified aliases for incoming and missed calls only.
 */
package com.m800.msme.api;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import javax.annotation.Nullable;

public class M800CallNotification
{
    /**
     * Each type is recognised by its short name or its long alias. qualifiedAlias prefixes the app
     * package, so package com.example.app gives
     * com.example.app.com.elvavo.notification.incoming.call.
     */
    private enum ElvavoPushNotificationType {
        IncomingCall("c.m.n.i.c", "com.elvavo.notification.incoming.call"),
        IncomingCallSocial("c.m.n.i.s.c", "com.elvavo.notification.incoming.social.call"),
        MissedCall("c.m.n.m.c", "com.elvavo.notification.missed.call"),
        MisssedCallSocial("c.m.n.m.s.c", "com.elvavo.notification.missed.social.call");

        private String name;
        private String alias;

        private ElvavoPushNotificationType(String name, String alias) {
            this.name = name;
            this.alias = alias;
        }

        /**
         * Exact, case-sensitive match against either form; a null type gives false because
         * equals(null) is false.
         */
        public boolean matches(String type) {
            return getName().equals(type) || getAlias().equals(type);
        }

        public String qualifiedAlias(Context context) {
            // Without a context the bare alias is returned, so the action has no package prefix.
            if (context != null)
                return context.getPackageName() + "." + alias;
            return alias;
        }

        public String getAlias() {
            return alias;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The social variants are not added, so broadcasts using their actions do not match this
     * filter.
     */
    public static IntentFilter getIntentFilterForM800CallNotifications(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ElvavoPushNotificationType.IncomingCall.qualifiedAlias(context));
        intentFilter.addAction(ElvavoPushNotificationType.MissedCall.qualifiedAlias(context));
        return intentFilter;
    }

    @Nullable
    public static String getType(Bundle bundle) {
        if (bundle == null)
            return null;

        String type = bundle.getString("t");

        // An empty t, like a missing one, falls back to the type key; if that is also empty or
        // missing it is returned as is.
        if (TextUtils.isEmpty(type))
            type = bundle.getString("type");

        return type;
    }

    @Nullable
    public static String getCallID(Bundle bundle) {
        if (bundle == null)
            return null;

        return bundle.getString("c");
    }

    @Nullable
    public static String getFrom(Bundle bundle) {
        if (bundle == null)
            return null;

        return bundle.getString("f");
    }

    @Nullable
    public static String getMessage(Bundle bundle) {
        if (bundle == null)
            return null;

        return bundle.getString("message");
    }

    public static boolean isIncomingCallNotification(Bundle bundle) {
        if (bundle == null)
            return false;

        String type = getType(bundle);
        // Only the non-social IncomingCall entry is tested, so type c.m.n.i.s.c gives false.
        return type != null && ElvavoPushNotificationType.IncomingCall.matches(type);
    }

    public static boolean isMissedCallNotification(Bundle bundle) {
        if (bundle == null)
            return false;

        String type = getType(bundle);
        return type != null && ElvavoPushNotificationType.MissedCall.matches(type);
    }

    public static boolean isPushedByM800(Bundle bundle) {
        if (bundle == null)
            return false;

        // TextUtils.equals accepts a null sender and then gives false.
        return TextUtils.equals("M800PushService", bundle.getString("sender"));
    }
}
