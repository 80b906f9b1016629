// Stand-in for the AppLovin SDK (com.applovin): only what AppLovinAdManager calls.
package com.applovin.sdk;

public interface AppLovinAdClickListener {

    void adClicked(AppLovinAd ad);
}
