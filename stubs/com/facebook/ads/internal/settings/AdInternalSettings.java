// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only what FbAdManager calls.
package com.facebook.ads.internal.settings;

public class AdInternalSettings {
    static boolean testMode;

    public static void setTestMode(boolean testMode) {
        AdInternalSettings.testMode = testMode;
    }
}
