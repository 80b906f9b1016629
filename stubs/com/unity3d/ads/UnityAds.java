// Stand-in for the Unity Ads / Monetization SDK (com.unity3d): only what UnityAdManager calls.
package com.unity3d.ads;

public class UnityAds {

    public enum FinishState {
        COMPLETED
    }
}
