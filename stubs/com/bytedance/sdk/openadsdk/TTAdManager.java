// Stand-in for the ByteDance Pangle / TouTiao SDK (com.bytedance.sdk.openadsdk): only what TouTiaoAdManager calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** Nothing to ask for here. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
