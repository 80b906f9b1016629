// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only what FbAdManager calls.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** The stand-in has no separate ads process. */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    /** Nothing to start: initialising always succeeds. */
    public static void initialize(Context context) {
    }
}
