/*
 * Stand-in for the analytics SDK that the app calls (page starts and ends, resumes, pauses and
 * events). The SDK itself is an outside service that is not rebuilt here: this class only logs
 * each call, so that the app's code runs.
 */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class AnalyticsAgent {
    private static final String TAG = "AnalyticsAgent";

    public static void openActivityDurationTrack(boolean enabled) {
        Log.d(TAG, "activity duration track " + enabled);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }
}
