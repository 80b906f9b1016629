// Stand-in for Google Mobile Ads (com.google.android.gms.ads.doubleclick): only what AdManager calls.
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

/** An Ad Manager request. */
public class PublisherAdRequest extends AdRequest {

    public static class Builder extends AdRequest.Builder {
        @Override
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
