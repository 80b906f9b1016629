// Stand-in for the Unity Ads / Monetization SDK (com.unity3d): only what UnityAdManager calls.
package com.unity3d.services;

public class UnityServices {

    public enum UnityServicesError {
        INVALID_ARGUMENT
    }
}
