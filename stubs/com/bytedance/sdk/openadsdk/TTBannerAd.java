// Stand-in for the ByteDance Pangle / TouTiao SDK (com.bytedance.sdk.openadsdk): only what TouTiaoAdManager calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A loaded banner: one real View, the same on every call. */
public class TTBannerAd {

    private final View bannerView;

    TTBannerAd(Context context) {
        bannerView = new FrameLayout(context);
    }

    public View getBannerView() {
        return bannerView;
    }
}
