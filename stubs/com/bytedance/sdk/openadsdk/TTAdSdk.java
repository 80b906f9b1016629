// Stand-in for the ByteDance Pangle / TouTiao SDK (com.bytedance.sdk.openadsdk): only what TouTiaoAdManager calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static volatile TTAdConfig config;
    private static final TTAdManager adManager = new TTAdManager();

    /** Init succeeds; the SDK keeps the config. */
    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return adManager;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
