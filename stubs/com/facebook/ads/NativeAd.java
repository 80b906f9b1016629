// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only what FbAdManager calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    MediaView mediaView;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Only keeps the MediaView; Audience Network draws the ad's image or video into it.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
        register(view, adIconView, clickableViews);
        this.mediaView = mediaView;
    }

    @Override
    public void unregisterView() {
        super.unregisterView();
        mediaView = null;
    }
}
