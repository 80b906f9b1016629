// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward): only what the managers call.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Made by MobileAds.getRewardedVideoAdInstance. loadAd answers on the main thread (fails for an
 * empty ad unit id); show plays it to the end: opened, started, completed, rewarded, closed.
 */
public class RewardedVideoAd {
    // the answer a load with an empty ad unit id gets (AdRequest's invalid-request code)
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded = false;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = adUnitId != null && !adUnitId.isEmpty();
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Nothing plays: opened, started, completed, rewarded and closed are posted at once, where the
     * real ad plays a video and rewards only if it is watched.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final RewardedVideoAdListener l = listener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoAdOpened();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoStarted();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoCompleted();
                // A fixed reward; the real one carries the type and amount set up for the ad unit.
                l.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "reward";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoAdClosed();
            }
        });
    }

    public String getMediationAdapterClassName() {
        return null;
    }

    public void destroy(Context context) {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
    }
}
