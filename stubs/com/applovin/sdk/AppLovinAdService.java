// Stand-in for the AppLovin SDK (com.applovin): only what AppLovinAdManager calls.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    // The error code a load fails with when the app has no SDK key.
    private static final int NO_SDK_KEY = -1;

    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    // Answers later on the main thread: an ad, or a failure when the SDK key is empty.
    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String key = sdk.getSdkKey();
                if (key == null || key.isEmpty()) {
                    listener.failedToReceiveAd(NO_SDK_KEY);
                } else {
                    listener.adReceived(new AppLovinAd(size));
                }
            }
        });
    }
}
