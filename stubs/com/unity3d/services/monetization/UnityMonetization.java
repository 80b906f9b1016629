// Stand-in for the Unity Ads / Monetization SDK (com.unity3d): only what UnityAdManager calls.
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashMap;
import java.util.Map;

public class UnityMonetization {

    // The placements a new Unity game is set up with.
    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};

    // The latest content fetched, by placement id.
    private static final Map<String, PlacementContent> contents = new HashMap<String, PlacementContent>();

    public enum PlacementContentState {
    }

    // Each call fetches fresh content for every placement of the game.
    public static void initialize(Activity activity, final String gameId, final IUnityMonetizationListener listener, boolean testMode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (gameId == null || gameId.isEmpty()) {
                    listener.onUnityServicesError(UnityServices.UnityServicesError.INVALID_ARGUMENT, "empty game id");
                    return;
                }
                for (String placementId : PLACEMENTS) {
                    PlacementContent content = new ShowAdPlacementContent(placementId);
                    synchronized (contents) {
                        contents.put(placementId, content);
                    }
                    listener.onPlacementContentReady(placementId, content);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        synchronized (contents) {
            PlacementContent content = contents.get(placementId);
            return content != null && content.isReady();
        }
    }

    public static PlacementContent getPlacementContent(String placementId) {
        synchronized (contents) {
            return contents.get(placementId);
        }
    }
}
