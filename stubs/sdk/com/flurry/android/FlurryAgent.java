package com.flurry.android;

import android.content.Context;

/**
 * Plain stand-in for the Flurry analytics SDK (not the real library): the versions served today
 * lack onStartSession(Context, String). It records and sends nothing.
 */
public final class FlurryAgent {

    /**
     * Empty here; Flurry's real method starts a session.
     */
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventId) {
    }
}
