// Stand-in for the Unity Ads / Monetization SDK (com.unity3d): only what UnityAdManager calls.
package com.unity3d.services.monetization.placementcontent.core;

public abstract class PlacementContent {

    protected final String placementId;
    // False once the content has been shown: it is used up.
    protected boolean ready = true;

    protected PlacementContent(String placementId) {
        this.placementId = placementId;
    }

    public abstract String getType();

    public boolean isReady() {
        return ready;
    }
}
