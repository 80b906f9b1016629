// Stand-in for the GameAnalytics SDK (com.gameanalytics.sdk): only what FYAdSDK calls.
package com.gameanalytics.sdk;

import android.util.Log;

public class GameAnalytics {

    /** Logs the design event instead of sending it. */
    public static void addDesignEventWithEventId(String eventId) {
        Log.i("GameAnalytics", "design event: " + eventId);
    }
}
