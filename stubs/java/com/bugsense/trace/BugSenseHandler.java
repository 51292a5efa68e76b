/*
 * Stand-in for the BugSense crash-report client (a crash-report service, not rebuilt here); see
 * README.md. It only notes that a session was started.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

    /**
     * apiKey is ignored here; the real client sends reports under it.
     */
    public static void initAndStartSession(Context context, String apiKey) {
        Log.i("BugSense", "crash-report session started for " + context.getPackageName());
    }
}
