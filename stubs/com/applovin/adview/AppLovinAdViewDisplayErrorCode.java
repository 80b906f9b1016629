// Stand-in for the AppLovin SDK (com.applovin): only what AppLovinAdManager calls.
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
}
