// Stand-in for the AppLovin SDK (com.applovin): only what AppLovinAdManager calls.
package com.applovin.sdk;

public class AppLovinAd {

    private final AppLovinAdSize size;

    AppLovinAd(AppLovinAdSize size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "AppLovinAd[" + size + "]";
    }
}
