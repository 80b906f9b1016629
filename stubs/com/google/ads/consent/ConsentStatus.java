// Stand-in for the Google consent SDK (com.google.ads.consent): only what the SDK's callers use.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
