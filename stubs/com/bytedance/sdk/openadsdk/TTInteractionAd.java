// Stand-in for the ByteDance Pangle / TouTiao SDK (com.bytedance.sdk.openadsdk): only what TouTiaoAdManager calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** A loaded interstitial ("interaction") ad; shown once, then used up. */
public class TTInteractionAd {

    /** Opens a landing page when clicked (4 would be an app download). */
    private static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private boolean shown;

    TTInteractionAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /** onAdShow, then onAdDismiss as if the user closed it; posted, so this returns first. */
    public void showInteractionAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        TTAdNative.post(() -> {
            AdInteractionListener l = listener;
            if (l != null) {
                l.onAdShow();
                l.onAdDismiss();
            }
        });
    }
}
