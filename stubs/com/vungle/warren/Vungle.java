// Stand-in for the Vungle SDK (com.vungle.warren): only what VungleAdManager calls.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {

    // Error codes of this stand-in (none is the "retry init" code 9 the caller knows).
    private static final int INVALID_ID = 1;
    private static final int NOT_INITIALIZED = 2;
    private static final int NO_AD = 3;

    private static volatile boolean initialized;
    // Placements with a loaded ad; a played ad is used up.
    private static final Set<String> loaded = new HashSet<String>();

    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    public static void init(final String appId, Context context, final InitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (isEmpty(appId)) {
                    callback.onError(new VungleException(INVALID_ID, "empty app id"));
                    return;
                }
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Ignored here; the real SDK stores the user's consent.
     */
    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (isEmpty(placementId)) {
                    callback.onError(placementId, new VungleException(INVALID_ID, "empty placement id"));
                } else if (!initialized) {
                    callback.onError(placementId, new VungleException(NOT_INITIALIZED, "Vungle is not initialized"));
                } else {
                    synchronized (loaded) {
                        loaded.add(placementId);
                    }
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        synchronized (loaded) {
            return loaded.contains(placementId);
        }
    }

    // Plays the ad to the end, then the user closes it.
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        boolean ready;
        synchronized (loaded) {
            ready = loaded.remove(placementId);
        }
        if (!ready) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(placementId, new VungleException(NO_AD, "no ad loaded for " + placementId));
                }
            });
            return;
        }
        // Nothing is shown and config is unused: start and end (completed, not clicked) come one
        // post apart, while the real SDK plays the ad and reports what the user did.
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(placementId);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdEnd(placementId, true, false);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
