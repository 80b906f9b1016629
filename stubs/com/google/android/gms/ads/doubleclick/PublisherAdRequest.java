// Stand-in for Google Mobile Ads (com.google.android.gms.ads.doubleclick): only what AdManager calls.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.Map;

/** An Ad Manager request; a built one keeps its network extras (getNetworkExtrasBundle shows "npa"). */
public class PublisherAdRequest extends AdRequest {
    private PublisherAdRequest(Map<Class<?>, Bundle> networkExtras) {
        super(networkExtras);
    }

    public static class Builder extends AdRequest.Builder {
        @Override
        public PublisherAdRequest build() {
            return new PublisherAdRequest(networkExtras);
        }
    }
}
