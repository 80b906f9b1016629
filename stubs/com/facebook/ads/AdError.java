// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only what FbAdManager calls.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    /** What a load with an empty (null or "") placement id answers. */
    public static final AdError EMPTY_PLACEMENT_ID = new AdError(1011, "Empty placement id");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
