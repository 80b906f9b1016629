// Stand-in for the Google consent SDK (com.google.ads.consent): only what ConsentSDK calls.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the consent status in the app's preferences (UNKNOWN until the consent form sets it)
 * and answers {@link #requestConsentInfoUpdate} with it on the main thread.
 */
public class ConsentInformation {
    private static final String PREFS = "google_consent_stub";
    private static final String KEY_STATUS = "consent_status";

    private static ConsentInformation instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DebugGeography debugGeography;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    // one per application: a new application (a new test) gets a fresh one
    public static synchronized ConsentInformation getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new ConsentInformation(appContext);
        }
        return instance;
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    // the stand-in serves every device alike, so test devices change nothing
    public void addTestDevice(String deviceId) {
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }

    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (publisherIds == null || publisherIds.length == 0) {
                    listener.onFailedToUpdateConsentInfo("No publisher ids");
                    return;
                }
                for (String id : publisherIds) {
                    if (id == null || id.isEmpty()) {
                        listener.onFailedToUpdateConsentInfo("Empty publisher id");
                        return;
                    }
                }
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    ConsentStatus getConsentStatus() {
        String name = prefs().getString(KEY_STATUS, null);
        return name == null ? ConsentStatus.UNKNOWN : ConsentStatus.valueOf(name);
    }

    void setConsentStatus(ConsentStatus status) {
        prefs().edit().putString(KEY_STATUS, status.name()).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
