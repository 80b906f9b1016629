// Stand-in for the Google consent SDK (com.google.ads.consent): only what ConsentSDK uses.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
