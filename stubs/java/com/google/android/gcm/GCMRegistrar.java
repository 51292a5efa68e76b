/*
 * Stand-in for the GCM push client library (com.google.android.gcm, not served by any registry);
 * see README.md. The device's push service it talks to is not part of it.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Keeps the app's registration id and asks the device's push service to register it.
 */
public final class GCMRegistrar {

    public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
    public static final String PUSH_SERVICE_PACKAGE = "com.google.android.gsf";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * The registration id, or "" when the app holds none.
     */
    public static String getRegistrationId(Context context) {
        // Unlike the library, a stored id still reads back after an app-version change.
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    /**
     * Sends the registration request; the push service answers with a REGISTRATION intent.
     */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTER);
        intent.setPackage(PUSH_SERVICE_PACKAGE);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        intent.putExtra("sender", String.join(",", senderIds));
        context.startService(intent);
    }

    static void setRegistrationId(Context context, String registrationId) {
        preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
