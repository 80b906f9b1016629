// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only what FbAdManager calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private RewardData rewardData;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Stored but never used by this stub.
     */
    public void setRewardData(RewardData rewardData) {
        this.rewardData = rewardData;
    }

    public void loadAd() {
        destroyed = false;
        loaded = false;
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.onError(this, AdError.EMPTY_PLACEMENT_ID);
                return;
            }
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    /** Logs the impression, reports the video watched to the end, then closes (all posted, in order). */
    public boolean show() {
        // No video plays here; completion and close follow at once, unlike the real SDK.
        if (!loaded) return false;
        loaded = false;
        handler.post(() -> {
            if (listener != null) listener.onLoggingImpression(this);
        });
        handler.post(() -> {
            if (listener != null) listener.onRewardedVideoCompleted();
        });
        handler.post(() -> {
            if (listener != null) listener.onRewardedVideoClosed();
        });
        return true;
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        destroyed = true;
        loaded = false;
    }
}
