// Stand-in for the Unity Ads / Monetization SDK (com.unity3d): only what UnityAdManager calls.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {

    public ShowAdPlacementContent(String placementId) {
        super(placementId);
    }

    @Override
    public String getType() {
        return "SHOW_AD";
    }

    // Plays the ad to the end; the user then closes it.
    public void show(Activity activity, final IShowAdListener listener) {
        ready = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdStarted(placementId);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFinished(placementId, UnityAds.FinishState.COMPLETED);
            }
        });
    }
}
