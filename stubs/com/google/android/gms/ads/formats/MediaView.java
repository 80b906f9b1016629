// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats): the view the native interstitial layout holds.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where the native ad's main image or video goes; the stand-in shows nothing in it. */
public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
