// Stand-in for the AppLovin SDK (com.applovin): only what AppLovinAdManager calls.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppLovinSdk {

    private static final String SDK_KEY_META_DATA = "applovin.sdk.key";

    private final Context context;

    private AppLovinSdk(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static AppLovinSdk getInstance(Context context) {
        return new AppLovinSdk(context);
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService(this);
    }

    // The app's manifest meta-data applovin.sdk.key, or null.
    String getSdkKey() {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object key = metaData == null ? null : metaData.get(SDK_KEY_META_DATA);
            return key == null ? null : String.valueOf(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
