// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only what the managers call.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    // the answer a load with an empty ad unit id gets
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {
        // the stand-in serves every device and every request alike: test devices and extras change nothing
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
